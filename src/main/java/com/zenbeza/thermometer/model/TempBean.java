/*
 * Public fields for one chart point: the temperature on the y axis, its date labels and its hour.
 */
package com.zenbeza.thermometer.model;

public class TempBean {

  /**
   * y轴数据
   */
  public float tempValue;
  /**
   * 详细日期
   */
  public String dateTime = "";
  /**
   * 多日以上X轴显示时间
   */
  public String xTitle = "";
  /**
   * 是否是真实数据
   */
  public boolean isTrueData = true;
  /**
   * 24小时坐标
   */
  public int hour;
 

}
