/*
 * One sleep record of a day (dateTime yyyyMMdd): when it started, how long it lasted and its
 * state, as the bracelet sends them.
 */
package com.zenbeza.bracelet.bean;

public class DeviceSleepData {

	public String dateTime;

	public String deviceId;

	public int startTime;

	public int sleepDuration;

	public int sleepState;
}
