/*
 * One reading from the thermometer: the temperature in degrees Celsius, the battery level in
 * percent and the time it was taken in milliseconds.
 */
package com.zenbeza.bracelet.bean;

public class TemperatureBean {

	public float temperatureValue;// 温度值 ℃

	public float powerValue;// 电量 %

	public long time;// 测量时间 ms

	@Override
	public String toString() {
		return "TemperatureBean [temperatureValue=" + temperatureValue
				+ ", powerValue=" + powerValue + ", time=" + time + "]";
	}
}
