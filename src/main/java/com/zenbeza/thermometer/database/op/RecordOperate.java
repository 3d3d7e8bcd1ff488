/*
 * Static helpers that read and write Record rows through the DaoSession held by the
 * ThermometerDBManager singleton, so every call shares one open database. Queries filter by owning
 * user and by an inclusive AddTime range, and most sort newest first. List queries return null
 * instead of an empty list, so callers must null-check. One query uses raw SQL and returns the
 * time and value columns instead of entities.
 */
package com.zenbeza.thermometer.database.op;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenbeza.thermometer.database.dao.DaoSession;
import com.zenbeza.thermometer.database.dao.RecordDao;
import com.zenbeza.thermometer.database.entity.Record;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class RecordOperate {
	
	// 添加记录
	public static long addRecord(Context context,Record record){
		// Every method gets the session the same way; the first call in the process opens the
		// default database through getInstance.
		DaoSession mDaoSession = ThermometerDBManager.getInstance(context).mDaoSession;
		// Writes a new row or replaces the row with the same key; the returned value is the row
		// id.
		long id = mDaoSession.insertOrReplace(record);  
		return id;
	}
	// 查找一天的记录
	public static List<Record> listRecordByDate(Context context,String time,long userId){
		List<Record> list = null;
		DaoSession mDaoSession = ThermometerDBManager.getInstance(context).mDaoSession;
		RecordDao dao = mDaoSession.getRecordDao();
		QueryBuilder<Record> qb = dao.queryBuilder();
		qb.where(RecordDao.Properties.UserId.eq(userId));
		// The day string is extended with "000000" and "235959" to form the start and end bounds
		// for AddTime, both inclusive.
		qb.where(qb.and(RecordDao.Properties.AddTime.ge(time+"000000"),RecordDao.Properties.AddTime.le(time+"235959")));
		// An empty result gives null; when rows exist, the second qb.list() call runs the query
		// again and its result is returned.
		list = (qb.list().size()>0)?qb.list():null;
		return list;
	}
	//时间段的记录
	public static List<Record> listRecordByDate(Context context,long startTime,long endTime,long userId){
		List<Record> list = null;
		DaoSession mDaoSession = ThermometerDBManager.getInstance(context).mDaoSession;
		RecordDao dao = mDaoSession.getRecordDao();
		QueryBuilder<Record> qb = dao.queryBuilder();
		qb.where(RecordDao.Properties.UserId.eq(userId));
		qb.where(qb.and(RecordDao.Properties.AddTime.ge(startTime),RecordDao.Properties.AddTime.le(endTime)));
		// Both bounds are inclusive, and sorting by AddTime descending puts the latest reading
		// first.
		qb.orderDesc(RecordDao.Properties.AddTime);
		list = (qb.list().size()>0)?qb.list():null;
		return list;
	}
	
	// 时间段内最新的一条体温在 34 到 40 度之间的记录
	public static Record getRecordByDate(Context context,long startTime, long gTime,long userId){
		DaoSession mDaoSession = ThermometerDBManager.getInstance(context).mDaoSession;
		RecordDao dao = mDaoSession.getRecordDao();
		QueryBuilder<Record> qb = dao.queryBuilder();
		qb.where(RecordDao.Properties.UserId.eq(userId));
		qb.where(qb.and(RecordDao.Properties.AddTime.ge(startTime),RecordDao.Properties.AddTime.le(gTime)));
		// Both limits are strict: readings of exactly 34.0 or 40.0 are dropped, and 36.5 is kept;
		// index 0 of the newest-first result is the latest kept reading.
		qb.where(RecordDao.Properties.TemValue.gt(34.0));
		qb.where(RecordDao.Properties.TemValue.lt(40.0));
		qb.orderDesc(RecordDao.Properties.AddTime);
		return qb.list().size()>0?qb.list().get(0):null;
	}
	/**
	 * </p>函数：listRecordByDateGroupByDay :(查询时间段内的记录，每条取时间和体温两列).</p>
	 * @param context
	 * @param startTime
	 * @param gTime
	 * @param userId
	 * @return
	 *
	 */
	public static List<Object[]> listRecordByDateGroupByDay(Context context,long startTime, long gTime,long userId){
		DaoSession mDaoSession = ThermometerDBManager.getInstance(context).mDaoSession;
		RecordDao dao = mDaoSession.getRecordDao();
		// The user and the two millisecond bounds are bound as parameters and compared with the
		// stored millisecond ADD_TIME as numbers.
		String sql="select ADD_TIME,TEM_VALUE  from RECORD  where USER_ID=? and ADD_TIME >=? and ADD_TIME <=?";
		SQLiteDatabase db = dao.getDatabase();
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(userId), String.valueOf(startTime), String.valueOf(gTime) });
		List<Object[]> list=new ArrayList<Object[]>();
		while(c.moveToNext()){
			// Each row gives its time in milliseconds and its temperature.
			Object[] obj=new Object[]{c.getLong(0),c.getFloat(1)};
			list.add(obj);
		}
		// The cursor is closed after the loop; the database stays open for the shared session.
		c.close();
		// 数据库由共享的 DaoSession 持有，这里不关闭
		return list;
	}
	// 查找所有记录，按时间降序
	public static List<Record> listAllRecordByDescTime(Context context,long userId){
		List<Record> list = null;
		DaoSession mDaoSession = ThermometerDBManager.getInstance(context).mDaoSession;
		RecordDao dao = mDaoSession.getRecordDao();
		QueryBuilder<Record> qb = dao.queryBuilder();
		qb.where(RecordDao.Properties.UserId.eq(userId));
		qb.orderDesc(RecordDao.Properties.AddTime);
		list = (qb.list().size()>0)?qb.list():null;
		return list;
	}
	
	public static void delRecordById(Context context,Long _id){
		DaoSession mDaoSession = ThermometerDBManager.getInstance(context).mDaoSession;
		RecordDao dao = mDaoSession.getRecordDao();
		// Deletes the row whose key equals _id.
		dao.deleteByKey(_id);
	}
	
}
