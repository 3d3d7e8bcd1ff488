/*
 * What a finished sync hands back: the sport and sleep records read from the bracelet.
 */
package com.zenbeza.bracelet.bean;

import java.util.List;

public class DeviceSportAndSleepData {

	public List<DeviceSportData> syncSportDataResult;

	public List<DeviceSleepData> syncSleepDataResult;
}
