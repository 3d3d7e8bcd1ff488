/*
 * Steps the bracelet counted in one half-hour slot: sportTime is yyyyMMddHHmm.
 */
package com.zenbeza.bracelet.bean;

public class DeviceSportData {

	public String deviceId;

	public int sportStep;

	public String sportTime;

	public String sportType;
}
