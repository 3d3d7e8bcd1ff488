/*
 * Persists app settings in two private SharedPreferences files: keep_info_filename holds the
 * temperature unit, the last shown temperature and the current user, while remind_alert holds
 * boolean alert switches under keys chosen by the caller. Every method opens the file anew through
 * the given Context, then either writes values and calls apply() or reads one value with a fixed
 * default, so the class itself keeps no state. Values written with apply() are seen by later reads
 * in the same process at once, while the disk write finishes in the background.
 */
package com.zenbeza.thermometer.keep;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储一些用到的信息
 */
@SuppressLint("NewApi")
public class KeepInfo {

  public static final String KEEP_INFO_FILENAME = "keep_info_filename";

  public static final String REMIND_ALERT_FILENAME = "remind_alert";

  // 摄氏度/华氏度
  public static final String C_F = "c_f";

  /**
   * Saved under C_F by setCF; DataConverUtil compares the stored string with this constant, so any
   * other stored value is shown as Fahrenheit.
   */
  public static final String C = "C";

  public static final String F = "F";


  // 上次显示的体温值
  public static final String LAST_TEMP_VALUE = "last_temp_value";


  // 当前用户
  public static final String CURRENT_USER_ID = "current_userid";
  public static final String CURRENT_USER_NAME = "current_user_name";
  public static final String CURRENT_USER_ICON_PATH = "current_user_icon_path";
  //连接报警
  public static final String CONNECT_ALERT="connect_alert";
  //绑定报警
  public static final String BIND_ALERT="bind_alert";
  //断开设置报警
  public static final String DISCONNECT_ALERT="disconnect_alert";
  //高温设置报警
  public static final String HIGHT_ALERT="high_alert";
  //低温设置报警
  public static final String LOW_ALERT="low_alert";
  //快速升温设置报警
  public static final String RAPID_ALERT="rapid_alert";
  
  /**
   * 设置摄氏度/华氏度
   * 
   * @param mContext
   * @param cf
   */
  public static void setCF(Context mContext, String cf) {

    // The string is stored as given, with no check that it is C or F.
    SharedPreferences sp = mContext.getSharedPreferences(KEEP_INFO_FILENAME,
        Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString(C_F, cf);
    editor.apply();
  }

  /**
   * 得到摄氏度/华氏度设置
   * 
   * @param mContext
   */
  public static String getCF(Context mContext) {

    SharedPreferences sp = mContext.getSharedPreferences(KEEP_INFO_FILENAME,
        Activity.MODE_PRIVATE);
    // Falls back to Celsius when nothing has been saved yet.
    String cF = sp.getString(C_F, "C");
    return cF;
  }

  /**
   * 存储温度的值
   * 
   * @param mContext
   * @param tempValue
   */
  public static void setLastTempValue(Context mContext, float tempValue) {

    SharedPreferences sp = mContext.getSharedPreferences(KEEP_INFO_FILENAME,
        Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putFloat(LAST_TEMP_VALUE, tempValue);
    editor.apply();
  }

  /**
   * 得到上次保存的温度值
   * 
   * @param mContext
   */
  public static float getLastTempValue(Context mContext) {

    SharedPreferences sp = mContext.getSharedPreferences(KEEP_INFO_FILENAME,
        Activity.MODE_PRIVATE);
    // Returns 37.0 before the first setLastTempValue call.
    float tempValue = sp.getFloat(LAST_TEMP_VALUE, 37.0f);

    return tempValue;

  }

  /**
   * 记录当前配置的userid
   * 
   * @param mContext
   * @param userId
   */
  public static void setCurrentUserIdAndIconPath(Context mContext,
      long userId, String iconPath,String userName) {

    SharedPreferences sp = mContext.getSharedPreferences(KEEP_INFO_FILENAME,
        Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // All three values go through one editor, so a single apply() commits them together.
    editor.putLong(CURRENT_USER_ID, userId);
    editor.putString(CURRENT_USER_NAME, userName);
    editor.putString(CURRENT_USER_ICON_PATH, iconPath);
    editor.apply();
  }

  public static long getCurrentUserId(Context mContext) {

    SharedPreferences sp = mContext.getSharedPreferences(KEEP_INFO_FILENAME,
        Activity.MODE_PRIVATE);

    // Gives 0 until a user has been stored.
    return sp.getLong(CURRENT_USER_ID, 0);

  }
  public static String getCurrentUserName(Context mContext) {

    SharedPreferences sp = mContext.getSharedPreferences(KEEP_INFO_FILENAME,
        Activity.MODE_PRIVATE);

    // An empty string, not null, when unset; the icon path getter behaves the same way.
    return sp.getString(CURRENT_USER_NAME, "");

  }
  

  public static String getCurrentUserIconPath(Context mContext) {

    SharedPreferences sp = mContext.getSharedPreferences(KEEP_INFO_FILENAME,
        Activity.MODE_PRIVATE);

    return sp.getString(CURRENT_USER_ICON_PATH, "");

  }
  public static void setRemindAlert(Context mContext,String key, boolean reminAlert) {

    SharedPreferences sp = mContext.getSharedPreferences(REMIND_ALERT_FILENAME,
        Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // The key is whatever the caller passes; the alert constants above fit as keys, and because
    // they live in the separate remind_alert file they cannot clash with keys in
    // keep_info_filename.
    editor.putBoolean(key, reminAlert);
    editor.apply();
  }
  public static boolean getRemindAlert(Context mContext,String key) {

    SharedPreferences sp = mContext.getSharedPreferences(REMIND_ALERT_FILENAME,
        Activity.MODE_PRIVATE);
    // An alert switch that was never set reads as off.
    return sp.getBoolean(key, false);

  }

}
