/*
 * Carries one user's temperature alert settings: thresholds, vibration and ring switches,
 * ringtone, ring duration and volume. It implements Serializable so a whole setting can be stored
 * or passed as one object. The two static factories build default high- and low-temperature
 * settings for a user from the device's default ringtone and its current music volume.
 */
package com.zenbeza.thermometer.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;

import java.io.Serializable;

/**
 * 此处用到了序列化
 * 
 */
public class RemindModel implements Serializable {

  private static final long serialVersionUID = -670908526057624467L;
  private  double  highAlertValue;//高温报警值

  private  double lowAlertValue;//低温报警值
  /**
   * Unlike the two thresholds this is an int, and neither factory sets it, so it starts at 0.
   */
  private  int rapidTemValue;//报警温度差
  
  private  boolean isVibration;//是否震动提醒
  private  boolean isRinging;//是否响铃提醒
  
  private  String soundUrl;//铃声

  private  long ringTime;//响铃时间

  private  int volume;//音量大小值
  private  long userId;
  
  public final static String HIGH_TEM_ALERT="high_tem_alert";
  public final static String LOW_TEM_ALERT="low_tem_alert";
  public final static String RAPID_TEM_ALERT="rapid_tem_alert";
public double getHighAlertValue() {
	return highAlertValue;
}
public void setHighAlertValue(double highAlertValue) {
	this.highAlertValue = highAlertValue;
}
public double getLowAlertValue() {
	return lowAlertValue;
}
public void setLowAlertValue(double lowAlertValue) {
	this.lowAlertValue = lowAlertValue;
}
public boolean isVibration() {
	return isVibration;
}
public void setVibration(boolean isVibration) {
	this.isVibration = isVibration;
}
public boolean isRinging() {
	return isRinging;
}
public void setRinging(boolean isRinging) {
	this.isRinging = isRinging;
}
public String getSoundUrl() {
	return soundUrl;
}
public void setSoundUrl(String soundUrl) {
	this.soundUrl = soundUrl;
}
public long getRingTime() {
	return ringTime;
}
public void setRingTime(long ringTime) {
	this.ringTime = ringTime;
}
public int getVolume() {
	return volume;
}
public void setVolume(int volume) {
	this.volume = volume;
}
public static long getSerialversionuid() {
	return serialVersionUID;
}


public int getRapidTemValue() {
	return rapidTemValue;
}
public void setRapidTemValue(int rapidTemValue) {
	this.rapidTemValue = rapidTemValue;
}
public long getUserId() {
	return userId;
}
public void setUserId(long userId) {
	this.userId = userId;
}
/**
 * Sets only highAlertValue, to 38.0, the bound above which RecordModel reports mid fever;
 * lowAlertValue and rapidTemValue stay 0.
 */
public static RemindModel initHighRemindModelData(Context mContext,long currUserId) {
    
    RemindModel rm = new RemindModel();
    
    rm.highAlertValue = 38.0;
    rm.isVibration = true;
    rm.isRinging = true;
    rm.soundUrl = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
    // 10 * 60 * 1000 = 600000 ms, which is ten minutes.
    rm.ringTime = 10 * 60 * 1000;
    AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    // Takes the music stream volume at the moment of the call; later changes to the device volume
    // are not reflected.
    rm.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    rm.userId=currUserId;
    
    return rm;
  }
public static RemindModel initLowRemindModelData(Context mContext,long currUserId) {
    
    RemindModel rm = new RemindModel();
    // Mirrors the high factory: only lowAlertValue is set, to 36.1, the bound at or below which
    // RecordModel reports too low.
    rm.lowAlertValue = 36.1;
    rm.isVibration = true;
    rm.isRinging = true;
    rm.soundUrl = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
    rm.ringTime = 10 * 60 * 1000;
    AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    rm.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    rm.userId=currUserId;
    
    return rm;
  }
  
}
