/*
 * Static helpers that add, list, delete and look up UserInfo rows through the shared session from
 * ThermometerDBManager. Lookups sort newest first by AddTime, and an empty result gives null.
 */
package com.zenbeza.thermometer.database.op;

import android.content.Context;

import com.zenbeza.thermometer.database.dao.DaoSession;
import com.zenbeza.thermometer.database.dao.UserInfoDao;
import com.zenbeza.thermometer.database.entity.UserInfo;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class UserInfoOperate {

	/**
	 * Inserts the user, or replaces the row with the same key, and returns the row id.
	 */
	public static long addUserInfo(Context context,UserInfo info){
		DaoSession mDaoSession = ThermometerDBManager.getInstance(context).mDaoSession;
		long id = mDaoSession.insertOrReplace(info);  
		return id;
	}
	
	/**
	 * Takes no date despite its name: it returns every user, newest first, or null when there are
	 * none.
	 */
	public static List<UserInfo> listUserInfoByDate(Context context){
		
		List<UserInfo> list = null;
		DaoSession mDaoSession = ThermometerDBManager.getInstance(context).mDaoSession;
		UserInfoDao dao = mDaoSession.getUserInfoDao();
		QueryBuilder<UserInfo> qb = dao.queryBuilder();
		qb.orderDesc(UserInfoDao.Properties.AddTime);
		list = (qb.list().size()>0)?qb.list():null;
		return list;
	}
	
	public static void delUserInfoByUserId(Context context,UserInfo userinfo){
		DaoSession mDaoSession = ThermometerDBManager.getInstance(context).mDaoSession;
		UserInfoDao dao = mDaoSession.getUserInfoDao();
		// Deletes the row whose key matches the given entity's key.
		dao.delete(userinfo);
	}
	
	
	public static  UserInfo queryUserInfoById(Context context,long userId){
		DaoSession mDaoSession = ThermometerDBManager.getInstance(context).mDaoSession;
		UserInfoDao dao = mDaoSession.getUserInfoDao();
		QueryBuilder<UserInfo> qb = dao.queryBuilder();
		// The userId argument is compared with the UserInfo _id column, and the first row of the
		// newest-first result is returned, or null when none match.
		qb.where(UserInfoDao.Properties._id.eq(userId));
		qb.orderDesc(UserInfoDao.Properties.AddTime);
		return (qb.list().size()>0)?qb.list().get(0):null;
	}
	
	
}
