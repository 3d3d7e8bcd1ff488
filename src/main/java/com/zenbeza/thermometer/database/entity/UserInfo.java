/*
 * One person whose temperature is taken: when the row was added, the name, the birthday, the sex
 * and the path of the picture. UserInfoOperate stores it through the shared DaoSession.
 */
package com.zenbeza.thermometer.database.entity;

import java.io.Serializable;

/**
 * 
 * 用户信息
 * 
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long _id;

	/**
	 *  添加时间 yyyyMMddHHmmss
	 */
	private String addTime;

	private String userName;

	/**
	 *  生日 yyyy/MM/dd
	 */
	private String birthday;

	private int sex;

	/**
	 *  头像路径
	 */
	private String imgUrl;

	public UserInfo()
	{

	}

	public UserInfo(Long _id, String addTime, String userName, String birthday, int sex, String imgUrl)
	{
		this._id = _id;
		this.addTime = addTime;
		this.userName = userName;
		this.birthday = birthday;
		this.sex = sex;
		this.imgUrl = imgUrl;
	}

	public Long get_id() {
		return this._id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public String getAddTime() {
		return this.addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBirthday() {
		return this.birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getSex() {
		return this.sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getImgUrl() {
		return this.imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
