/*
 * Serializable holder for a user's sex, nickname, birthday and avatar path, all strings in public
 * fields.
 */
package com.zenbeza.thermometer.databean;

import java.io.Serializable;

/**
 * 用户个人信息
 * 
 *
 */
public class People implements Serializable{
	
	private static final long serialVersionUID = -7240399297011081132L;
	
	
	/**
	  * 用户的性别
	  */
	 public String sex ;
	 /**
	  * 用户的昵称
	  */
	 public String name;
	 /**
	  * 用户的生日
	  */
	 public String birthday;  
	
	 /**
	  * 用户的头像
	  */
	 public String head_icon_path;
}
