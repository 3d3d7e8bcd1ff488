/*
 * Formats millisecond timestamps, or the current time, with SimpleDateFormat patterns in the
 * device's default time zone and locale, creating a new formatter on every call.
 */
package com.zenbeza.thermometer.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {

  public static String getHourMinuteSecoundTime(long milliseconds) {

    Date date = new Date(milliseconds);
    SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");
    String time = timeformat.format(date);
    return time;
  }
  public static String getDateTime(long milliseconds) {

    Date date = new Date(milliseconds);
    SimpleDateFormat timeformat = new SimpleDateFormat("MM/dd HH:mm:ss");
    String time = timeformat.format(date);
    return time;
  }

  public static String getYearDateTime(long milliseconds) {

    Date date = new Date(milliseconds);
    // Fixed-width digits from year down to second, so strings from years with four digits sort in
    // time order.
    SimpleDateFormat timeformat = new SimpleDateFormat("yyyyMMddHHmmss");
    String time = timeformat.format(date);
    return time;
  }
  
  /**
   * 获取时间，传进来具体的格式
   * 
   * @param format
   */
  public static String getTimebyFormat(String format) {
    // An invalid pattern makes this constructor throw IllegalArgumentException.
    SimpleDateFormat timeformat = new SimpleDateFormat(format);
    String time = timeformat.format(new Date());
    return time;
  }

  /**
   * 年、月（1-12）、日
   * 
   * @param date
   */
  public static int[] getYearMonthDayArrayByDate(Date date) {
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE) };
  }
}
