/*
 * Opens the app's greenDAO database and keeps one DaoSession for it in a lazily created singleton.
 * getInstance builds the manager on first use, and its constructor opens the default database for
 * writing. The static getDaoDataBase opens any named database in read or write mode and wraps it
 * in a new DaoSession. The Writable and Readable variants add DB_PREFIX to the name, so those
 * databases are separate files from the default one.
 */
package com.zenbeza.thermometer.database.op;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenbeza.thermometer.database.dao.DaoMaster;
import com.zenbeza.thermometer.database.dao.DaoSession;

/**
 * 体温计数据库管理，提供共享的 DaoSession。
 * 默认数据库名为 HEALTHY_DATABASE_NAME，其它数据库名加 DB_PREFIX 前缀。
 */
public class ThermometerDBManager {
	
	/**
	 * Mode values read by getDaoDataBase; any other value makes it return null without opening
	 * anything.
	 */
	public static final int DB_MODE_WRITE = 1;
	public static final int DB_MODE_READ = 2;
	
	private static String  DB_PREFIX ="tem_";
	
	private static final String HEALTHY_DATABASE_NAME = "vkl_thermometer";
	
	/**
	 * Public so the operate classes read the session directly; it is null if opening the default
	 * database failed.
	 */
	public DaoSession mDaoSession=null;

	private static ThermometerDBManager mInstance = null;
	
	// 初始化DBManager
	public ThermometerDBManager(Context context){
		
		if(mDaoSession==null){
			mDaoSession = getDaoDataBase(context, HEALTHY_DATABASE_NAME, null, DB_MODE_WRITE);
		}
	}

	/**
	 * The instance is created on the first call, and only that call's context is used to open the
	 * database; later contexts are ignored.
	 */
	public static ThermometerDBManager getInstance(Context context){
	    if (mInstance == null)
	    {
	    	mInstance = new ThermometerDBManager(context);
	    }
	    return mInstance;
	}
	
	/**
	 * 
	 * </p>函数：getDaoDataBase :(获取操作对象).</p>
	 * @param context
	 * @param dbName
	 * @param factory
	 * @param mode
	 * @return
	 *
	 */
	public static DaoSession getDaoDataBase(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int mode)
	{
		DaoSession mDaoSession = null;
        try
        {
        	// The helper opens the database file named dbName, creating it if it does not exist.
        	DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, dbName, factory);
            SQLiteDatabase db = null;
            if (DB_MODE_READ == mode)
            {
                db = helper.getReadableDatabase();
            }
            else if(DB_MODE_WRITE==mode)
            {
            	db = helper.getWritableDatabase();
            }else{
            	return null;
            }
            // The DaoMaster wraps the opened database, and newSession gives a session whose DAOs
            // all share it.
            DaoMaster daoMaster = new DaoMaster(db);
            mDaoSession = daoMaster.newSession();
        }
        catch (Exception e)
        {
           
        }
        // If opening throws, the catch leaves mDaoSession null, so callers get null for a failed
        // open as well as for an unknown mode.
        return mDaoSession;
	}
	/**
	 * 
	 * </p>函数：getDBDaoWritable :(获得数据库操作对象).</p>
	 * @param context
	 * @param dbName
	 * @param factory
	 * @return
	 *
	 */
	public static DaoSession getDBDaoWritable(Context context,String dbName,SQLiteDatabase.CursorFactory factory){
		// Writable session on the database named DB_PREFIX plus dbName, opened fresh on each call.
		return getDaoDataBase(context, DB_PREFIX+dbName, factory, DB_MODE_WRITE);

	}
	/**
	 * 
	 * </p>函数：getDBDaoReadable :(获得数据库操作对象).</p>
	 * @param context
	 * @param dbName
	 * @param factory
	 * @return
	 *
	 */
	public static DaoSession getDBDaoReadable(Context context,String dbName,SQLiteDatabase.CursorFactory factory){
		// Readable session on the prefixed database, opened fresh on each call.
		return getDaoDataBase(context, DB_PREFIX+dbName, factory, DB_MODE_READ);
	}
	



}
