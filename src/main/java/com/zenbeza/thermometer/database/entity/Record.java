/*
 * Holds one temperature reading: when it was added, the temperature value, and the user it belongs
 * to. RecordOperate stores it through the shared DaoSession and reads it back with filters on
 * user, add time and temperature.
 */
package com.zenbeza.thermometer.database.entity;

import java.io.Serializable;

/**
 * 
 * 体温记录
 * 
 */
public class Record implements Serializable {

	/**
	 * Boxed Long, unlike the other fields, so it can be null; RecordOperate.delRecordById deletes
	 * rows by this key.
	 */
	private Long _id;
	
	/**
	 *  记录添加时间
	 */
    private long addTime;
    
    /**
     *  温度值
     */
    private double temValue;
    
    /**
     *  对应的用户
     */
    private long userId;
    
    public Record()
    {
    	
    }

    public Record(Long _id)
    {
    	this._id = _id;
    }
    
    public Record(Long _id, long addTime, double temValue, long userId)
    {
        this._id = _id;
        this.addTime = addTime;
        this.temValue = temValue;
        this.userId = userId;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getAddTime() {
        return this.addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public double getTemValue() {
        return this.temValue;
    }

    public void setTemValue(double temValue) {
        this.temValue = temValue;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
