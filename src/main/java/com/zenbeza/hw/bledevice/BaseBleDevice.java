/*
 * What every Bluetooth device profile shares: the state of a long-package transfer (package
 * numbers, the 15-byte receive bitmap, the day and all-data flags), the buffers a day's records
 * are gathered in, the records parsed so far and what the device reported of itself. A profile
 * parses the device's frames and builds its commands.
 */
package com.zenbeza.hw.bledevice;

import android.content.Context;

import com.zenbeza.bracelet.bean.DeviceSleepData;
import com.zenbeza.bracelet.bean.DeviceSportData;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBleDevice {

	public Context mContext;

	/** 长包总数 */
	public int totalPackDataNum;
	/** 一天的数据接收完成 */
	public volatile boolean mOneDayDataOk;
	/** 所有数据接收完成 */
	public volatile boolean mAllDataOk;
	/** 当前包序号 */
	public int mPackageSn;
	/** 长包序号 */
	public byte[] mLengthPackageSnArray = new byte[2];
	/** 接收状态位域，一位一包，置位表示需要重传 */
	public byte[] mReceiveStaus = new byte[15];
	/** 需要重传的包号 */
	public int[] mRetransData = new int[120];
	public boolean mReTransferDataFlag;

	public int mStepTimeInterval = 30;
	public int oneDataRecordCount;
	public int mStepDataYear;
	public int mStepDataMonth;
	public int mStepDataDate;
	public int[] mRecordDataHour = new int[24 * 60];
	public int[] mRecordDataMinute = new int[24 * 60];

	public byte[] mTmpSportDataArrayOfByte = new byte[(24 * 60 * 2) / 30];
	public int mTmpSportDataArrayOfByteIndex;
	public byte[] mTmpSleepDataArrayOfByte = new byte[24 * 3 * 16];
	public int mTmpSleepDataArrayOfByteIndex;

	public List<DeviceSportData> syncSportDataResult = new ArrayList<DeviceSportData>();
	public List<DeviceSleepData> syncSleepDataResult = new ArrayList<DeviceSleepData>();

	public DeviceInfo deviceInfo = new DeviceInfo();

	/** 固件升级 */
	public int pareseCmdResponseType;
	public int mUpgradeState;
	public int mSendPackageNum;
	public boolean mAllPackageReceivOver;
	public boolean mNextPackageRequest;

	public static class DeviceInfo {
		public String deviceId;
		public String device_type;
		public int firmware_version;
		public String protocol_version;
	}

	public abstract Object parseSportData(byte[] transDataByte);

	public abstract int parseSyncParamsResponse(byte[] value);

	public abstract int parseSetTimeIntervalRespone(byte[] value);

	public abstract int pareseQueryFirmwareVersionResponse(byte[] value);

	public abstract int parseUpdateResponseData(byte[] value);

	public abstract byte[] createCmdArrayOfByte(Object... paramsArrayOfObject);

	/**
	 * 开始新一轮长包传输前清空接收状态
	 */
	public void reSetReceiveStatus() {
		mReceiveStaus = new byte[15];
		mRetransData = new int[120];
		mReTransferDataFlag = false;
		mOneDayDataOk = false;
		mAllDataOk = false;
		mPackageSn = 0;
		totalPackDataNum = 0;
	}

	/**
	 * 将位域转换为需要重传的包号：第 j 字节第 i 位对应包 8*j+i+1
	 */
	public void convertRetransDataPackageNum() {
		mRetransData = new int[120];
		int k = 0;
		for (int j = 0; j < mReceiveStaus.length; j++) {
			for (int i = 0; i < 8; i++) {
				if ((mReceiveStaus[j] & (1 << i)) != 0) {
					mRetransData[k++] = 8 * j + i + 1;
					mReTransferDataFlag = true;
				}
			}
		}
	}

	/**
	 * 两位数字，不足补 0
	 */
	public String intToString(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
