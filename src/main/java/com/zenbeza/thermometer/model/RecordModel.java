/*
 * Holds one temperature reading (id, time, value and user), filled from a database Record or
 * through setters, and maps its value to a localized fever-status label.
 */
package com.zenbeza.thermometer.model;

import android.content.Context;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.database.entity.Record;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RecordModel {
	private Long _id;

	private long addTime;// 温度产生的时间

	private double temValue;// 温度值

	private long userId;// 用户序号
	
	private String tag="tag";
	/**
	 * Rounds to one decimal using DecimalFormat's default half-even mode; getTemValue returns the
	 * value only after passing it through this formatter.
	 */
	DecimalFormat    df   = new DecimalFormat("#####0.0", new DecimalFormatSymbols(Locale.US));  
	public RecordModel(){}

	public RecordModel(Record r) {
		this._id = r.get_id();
		this.addTime = r.getAddTime();
		this.temValue = r.getTemValue();
		this.userId = r.getUserId();
	}

	/**
	 * Compares the rounded value against fixed Celsius bands: up to 36.1 is too low, up to 37.3
	 * normal, up to 38.0 low fever, up to 39.0 mid fever, and above that high fever. For example,
	 * 37.34 rounds to 37.3 and is labelled normal.
	 */
	public String getStatusByTemValue(Context mContext) {
		String date_time_status;
		if (getTemValue() <= 36.1) {
			date_time_status = mContext.getResources().getString(
					R.string.too_low);
		} else if (getTemValue() > 36.1 && getTemValue() <= 37.3) {
			date_time_status = mContext.getResources()
					.getString(R.string.normal);
		} else if (getTemValue() > 37.3 && getTemValue() <= 38.0) {
			date_time_status = mContext.getResources().getString(
					R.string.low_fever);
		} else if (getTemValue() > 38.0 && getTemValue() <= 39.0) {
			date_time_status = mContext.getResources().getString(
					R.string.mid_fever);
		} else {
			date_time_status = mContext.getResources().getString(
					R.string.high_fever);
		}
		return date_time_status;
	}

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public double getTemValue() {
		return Double.parseDouble(df.format(temValue));
	}

	public void setTemValue(double temValue) {
		this.temValue = temValue;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	

}
