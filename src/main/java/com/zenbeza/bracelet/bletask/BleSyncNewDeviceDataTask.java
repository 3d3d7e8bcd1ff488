/*
 * Pulls stored sport and sleep records from a bracelet over BLE. doWork first sends a parameters
 * command carrying the phone's clock and waits 5 s for a reply. It then requests sport data
 * (command 3), sleep data (command 7) or both in turn, each carrying the 6-byte start/end date
 * block. After each request the device profile reports how many long packages follow, and
 * longPackageTrasport receives them day by day, answering each finished day with a receive bitmap
 * and asking for the next. The shared mDeviceRespondOk flag is cleared before every send and
 * checked after each wait, and every failure reports code -101.
 */
package com.zenbeza.bracelet.bletask;

import android.content.Context;
import android.text.format.Time;

import com.zenbeza.bracelet.bean.DeviceSportAndSleepData;
import com.zenbeza.hw.bledevice.BraceletNewDevice;
import com.zenbeza.thermometer.util.DateTimeUtil;
import com.zenbeza.thermometer.util.DebugUtil;
import com.zenbeza.hw.bleservice.util.Helper;

import java.util.Date;

public class BleSyncNewDeviceDataTask extends BleTask {

	protected int progress = 0;// 当前接收到的包的个数
	protected int dataType;// 0 同步运动和睡眠数据 1 只同步运动数据 其他 只同步睡眠数据
	/**
	 * Built once in the constructor, so the clock fields it carries are the construction time, not
	 * the time syncParams sends it.
	 */
	protected byte syncparamsArray[];

	protected byte[] parmasArray;// 发指令给设备需要的参数 开始结束时间

	/**
	 * Same object as bleDeviceProfile, cast so the transfer loop can read isDeviceResponseError.
	 */
	protected BraceletNewDevice braceletNewDevice;
	/**
	 * Polled once per pass of the transfer loop; setting it ends the loop, which then returns
	 * true.
	 */
	protected volatile boolean isStopTask;

	/**
	 * True only while syncParams waits, so parseData hands that reply to parseSyncParamsResponse
	 * instead of parseSportData.
	 */
	protected boolean isSyncParams;

	public BleSyncNewDeviceDataTask(Context context, BleCallBack bcb) {
		super(context, bcb);
		// The cast throws ClassCastException if the base class holds another profile type.
		this.braceletNewDevice = (BraceletNewDevice) bleDeviceProfile;
		// With no date range the block is all zeros, and dataType keeps its default 0, so both
		// sport and sleep are synced.
		this.parmasArray = new byte[6];
		parmasArray[0] = 0;
		parmasArray[1] = 0;
		parmasArray[2] = 0;
		parmasArray[3] = 0;
		parmasArray[4] = 0;
		parmasArray[5] = 0;
		initSyncParamsArray();
	}

	public BleSyncNewDeviceDataTask(Context context, BleCallBack bcb,
			int dataType) {
		super(context, bcb);
		this.dataType = dataType;
		this.braceletNewDevice = (BraceletNewDevice) bleDeviceProfile;
		this.parmasArray = new byte[6];
		parmasArray[0] = 0;
		parmasArray[1] = 0;
		parmasArray[2] = 0;
		parmasArray[3] = 0;
		parmasArray[4] = 0;
		parmasArray[5] = 0;
		initSyncParamsArray();
	}

	public BleSyncNewDeviceDataTask(Context context, BleCallBack bcb,
			int dataType, Date SDate, Date EDate) {
		super(context, bcb);
		this.dataType = dataType;
		this.braceletNewDevice = (BraceletNewDevice) bleDeviceProfile;
		int[] from = DateTimeUtil.getYearMonthDayArrayByDate(SDate);
		int[] to = DateTimeUtil.getYearMonthDayArrayByDate(EDate);
		int fromYear = from[0];
		int fromMonth = from[1];
		int fromdate = from[2];
		int toYear = to[0];
		int toMonth = to[1];
		int todate = to[2];
		DebugUtil.logBle("开始时间：" + fromYear + "年" + fromMonth + "月" + fromdate + "日");
		DebugUtil.logBle("结束时间：" + toYear + "年" + toMonth + "月" + todate + "日");
		this.parmasArray = new byte[6];
		// Each date becomes year offset from 2000, month and day; 2023-05-09 to 2023-05-15 gives
		// 23,5,9,23,5,15.
		parmasArray[0] = (byte) ((fromYear - 2000) & 0xff);// Year
		parmasArray[1] = (byte) (fromMonth);
		parmasArray[2] = (byte) (fromdate);
		parmasArray[3] = (byte) ((toYear - 2000) & 0xff);// Year
		parmasArray[4] = (byte) (toMonth);
		parmasArray[5] = (byte) (todate);
		initSyncParamsArray();
	}

	/**
	 * dataType is not set here, so it stays 0 and doWork syncs sport and then sleep.
	 */
	public BleSyncNewDeviceDataTask(Context context, BleCallBack bcb,
			Date SDate, Date EDate) {
		super(context, bcb);
		this.braceletNewDevice = (BraceletNewDevice) bleDeviceProfile;
		int[] from = DateTimeUtil.getYearMonthDayArrayByDate(SDate);
		int[] to = DateTimeUtil.getYearMonthDayArrayByDate(EDate);
		int fromYear = from[0];
		int fromMonth = from[1];
		int fromdate = from[2];
		int toYear = to[0];
		int toMonth = to[1];
		int todate = to[2];
		DebugUtil.logBle("开始时间：" + fromYear + "年" + fromMonth + "月" + fromdate + "日");
		DebugUtil.logBle("结束时间：" + toYear + "年" + toMonth + "月" + todate + "日");
		this.parmasArray = new byte[6];
		parmasArray[0] = (byte) ((fromYear - 2000) & 0xff);// Year
		parmasArray[1] = (byte) (fromMonth);
		parmasArray[2] = (byte) (fromdate);
		parmasArray[3] = (byte) ((toYear - 2000) & 0xff);// Year
		parmasArray[4] = (byte) (toMonth);
		parmasArray[5] = (byte) (todate);
		initSyncParamsArray();
	}

	@Override
	public void doWork() {
		// Data is requested only after the parameters exchange succeeds; on failure syncParams has
		// already sent the failure message.
		boolean result = syncParams();
		if (result) {
			// 开始传输数据
			if (this.dataType == 0) {
				// 同步数据，先同步运动数据，再同步睡眠数据
				syncSportAndSleepData();
			} else {// 1：同步运动数据 其他：同步睡眠数据
				// 同步运动数据或者 同步睡眠数据
				onlySyncSportDataOrSleepData();

			}

		}
	}

	public boolean syncParams() {
		// Cleared first so a true left over from an earlier exchange is not read as this command's
		// reply.
		this.mDeviceRespondOk = false;
		bleCallBack.sendOnStartMessage(null);
		DebugUtil.logBle("同步参数指令：" + Helper.bytesToHexString(syncparamsArray));
		isSyncParams = true;
		sendCmdToBleDevice(syncparamsArray);
		// 开始计时，5s内如果没有响应，则认为设备无连接断开
		this.waitResponse(5000);
		DebugUtil.logBle("sync wait for device response syncparams cmd");
		if (!this.mDeviceRespondOk) {
			DebugUtil.logBle("设备无相应，同步参数任务执行失败");
			bleCallBack.sendOnFialedMessage(-101);
		} else {
			DebugUtil.logBle("同步参数任务执行成功");
		}
		// Reset whether or not the device replied, so all later frames go to the data parser.
		isSyncParams = false;
		return this.mDeviceRespondOk;
	}

	private void syncSportAndSleepData() {
		this.mDeviceRespondOk = false;
		byte[] sportCmdArray = bleDeviceProfile.createCmdArrayOfByte(
				(byte) 3, parmasArray);
		DebugUtil.logBle("同步运动数据指令：" + Helper.bytesToHexString(sportCmdArray));
		sendCmdToBleDevice(sportCmdArray);
		// 开始计时，2s内如果没有响应，则认为设备无连接断开
		DebugUtil.logBle("sync wait for device response sync sport data cmd");
		this.waitResponse(2000);
		if (!this.mDeviceRespondOk) {
			bleCallBack.sendOnFialedMessage(-101);
			DebugUtil.logBle("设备无相应，同步运动数据任务执行失败");
		} else {
			DebugUtil.logBle(" response sync sport data cmd ok");
			// Provisional scale for the sport phase: twice the sport package count, so the sport
			// phase alone tops out near 50%.
			float max = bleDeviceProfile.totalPackDataNum * 2;
			if (bleDeviceProfile.totalPackDataNum == 0) {
				DebugUtil.logBle(" response sync sport data totalPackDataNum is 0 ");
			} else {
				// progress is not reset between phases, so the sleep transfer continues counting
				// from where the sport transfer stopped.
				boolean transport_sportdata_result = longPackageTrasport(max);
				if (!transport_sportdata_result) {
					DebugUtil.logBle("传输运动数据过程失败，任务失败");
					bleCallBack.sendOnFialedMessage(-101);
					return;
				}
			}

			// 同步运动数据成功 ，同步睡眠数据
			bleDeviceProfile.reSetReceiveStatus();
			// 开始传输数据
			// 同步睡眠数据
			this.mDeviceRespondOk = false;
			// Sent only after the sport phase finished or had no packages; reSetReceiveStatus
			// above clears the receive state first.
			byte[] sleepCmdArray = bleDeviceProfile.createCmdArrayOfByte(
					(byte) 7, parmasArray);
			DebugUtil.logBle("同步睡眠数据指令：" + Helper.bytesToHexString(sleepCmdArray));
			sendCmdToBleDevice(sleepCmdArray);
			// 开始计时，2s内如果没有响应，则认为设备无连接断开
			DebugUtil.logBle("sync wait for device response sync sleep data cmd");
			this.waitResponse(2000);
			if (!this.mDeviceRespondOk) {
				bleCallBack.sendOnFialedMessage(-101);
				DebugUtil.logBle("设备无相应，同步睡眠数据任务执行失败");
			} else {
				DebugUtil.logBle(" response sync sleep data cmd ok");
				// max/2 recovers the sport count, so the scale becomes sport plus sleep packages;
				// with 4 sport and 6 sleep, max goes from 8 to 10 and progress runs on from 4 to
				// 10, ending at 100%.
				max = (max / 2) + bleDeviceProfile.totalPackDataNum;
				if (bleDeviceProfile.totalPackDataNum == 0) {
					DebugUtil.logBle(" response sync sleepdata totalPackDataNum is 0 finish task");
					// The sport records already received are handed over all the same.
					DeviceSportAndSleepData data = new DeviceSportAndSleepData();
					data.syncSportDataResult = bleDeviceProfile.syncSportDataResult;
					data.syncSleepDataResult = bleDeviceProfile.syncSleepDataResult;
					bleCallBack.sendOnFinishMessage(data);
				} else {
					boolean transport_sleepdata_result = longPackageTrasport(max);
					if (!transport_sleepdata_result) {
						DebugUtil.logBle("传输睡眠数据过程失败，任务失败");
						bleCallBack.sendOnFialedMessage(-101);
					} else {
						DebugUtil.logBle("sync data over task finish ..");
						// Both result fields are copied from the profile, which filled them while
						// parsing frames during the transfers.
						DeviceSportAndSleepData data = new DeviceSportAndSleepData();
						data.syncSportDataResult = bleDeviceProfile.syncSportDataResult;
						data.syncSleepDataResult = bleDeviceProfile.syncSleepDataResult;
						bleCallBack.sendOnFinishMessage(data);
					}

				}
			}
		}

	}

	private void onlySyncSportDataOrSleepData() {
		this.mDeviceRespondOk = false;
		// Both commands are built but only the one matching dataType is sent: 1 sends sport, any
		// other value sends sleep.
		byte[] sportCmdArray = bleDeviceProfile.createCmdArrayOfByte(
				(byte) 3, parmasArray);
		byte[] sleepCmdArray = bleDeviceProfile.createCmdArrayOfByte(
				(byte) 7, parmasArray);
		if (this.dataType == 1) {// 只同步运动数据
			DebugUtil.logBle("同步运动数据指令：" + Helper.bytesToHexString(sportCmdArray));
			sendCmdToBleDevice(sportCmdArray);
			DebugUtil.logBle("sync wait for device response sync sport data cmd");
		} else {// 只同步睡眠数据
			DebugUtil.logBle("同步睡眠数据指令：" + Helper.bytesToHexString(sleepCmdArray));
			sendCmdToBleDevice(sleepCmdArray);
			DebugUtil.logBle("sync wait for device response sync sleep data cmd");
		}
		DebugUtil.logBle("sync wait for device response sync data cmd");
		// 开始计时，2s内如果没有响应，则认为设备无连接断开
		this.waitResponse(2000);
		if (!this.mDeviceRespondOk) {
			bleCallBack.sendOnFialedMessage(-101);
			DebugUtil.logBle("设备无相应，同步数据任务执行失败");
		} else {
			DebugUtil.logBle(" response sync data cmd ok");
			if (bleDeviceProfile.totalPackDataNum == 0) {
				DebugUtil.logBle(" response sync data totalPackDataNum is 0 finish task");
				bleCallBack.sendOnFinishMessage(null);
			} else {
				// Here the package count itself is the scale, so each completed day adds 100/count
				// percent.
				boolean transport_result = longPackageTrasport(bleDeviceProfile.totalPackDataNum);
				if (!transport_result) {
					DebugUtil.logBle("传输数据过程失败，任务失败");
					bleCallBack.sendOnFialedMessage(-101);
				} else {
					DebugUtil.logBle("sync data over task finish ..");
					DeviceSportAndSleepData data = new DeviceSportAndSleepData();
					data.syncSportDataResult = bleDeviceProfile.syncSportDataResult;
					data.syncSleepDataResult = bleDeviceProfile.syncSleepDataResult;
					bleCallBack.sendOnFinishMessage(data);
				}

			}

		}

	}

	/*
	 * 长包数据传输
	 */
	protected boolean longPackageTrasport(float max) {
		boolean result = true;
		long startTime = System.currentTimeMillis();
		long endTime = System.currentTimeMillis();
		while (!this.isStopTask) {

			startTime = System.currentTimeMillis();

			// The flag is raised by the profile once a whole day's long package has arrived; until
			// then the loop just keeps polling.
			if (bleDeviceProfile.mOneDayDataOk) {
				// Layout: 0x5B 0x05, a zero byte, the two long-package serial bytes, then the
				// 15-byte receive-status bitmap in bytes 5 to 19.
				byte[] sendResendDatacmd = new byte[20];
				sendResendDatacmd[0] = (byte) 0x5B;
				sendResendDatacmd[1] = (byte) 0x05;
				// 以下占位为0
				sendResendDatacmd[2] = (byte) 0x00;
				sendResendDatacmd[3] = bleDeviceProfile.mLengthPackageSnArray[0];
				sendResendDatacmd[4] = bleDeviceProfile.mLengthPackageSnArray[1];
				for (int i = 5; i < 20; i++) {
					sendResendDatacmd[i] = bleDeviceProfile.mReceiveStaus[i - 5];
				}
				this.mDeviceRespondOk = false;
				sendCmdToBleDevice(sendResendDatacmd);
				this.waitResponse(2000);
				if (!this.mDeviceRespondOk) {
					DebugUtil.logBle("发送位域后设备无相应，同步数据任务执行失败");
					return false;
				}
				// If packages are missing, mOneDayDataOk stays set, so the next pass sends the
				// bitmap again and waits for the resent packages.
				if (!checkIsNeedRend()) {// 将位域转换为中的数据包号的数组 位域中有值 需要重新发送该包
					DebugUtil.logBle("长包无丢包弄 noneed resend data ");
					// 不需要重传数据
					this.progress++;
					// Example: progress 3 with max 8 gives (int)37.5 = 37; min caps the value at
					// 100.
					int resultprogress = Math
							.min(Math.abs((int) (progress / max * 100)),
									100);
					DebugUtil.logBle("sync data progress is " + resultprogress);
					bleCallBack.sendOnProgressMessage(resultprogress);
					bleDeviceProfile.mOneDayDataOk = false;
					// The last day ends the transfer here without requesting a next package.
					if (bleDeviceProfile.mAllDataOk) {
						DebugUtil.logBle("同步数据完成");
						return true;
					}
					// 上一天数据同步完成 通知可以同步下一天数据
					byte[] nextLegthPackrq = new byte[5];
					nextLegthPackrq[0] = (byte) 0x5A;
					nextLegthPackrq[1] = (byte) 0x06;

					nextLegthPackrq[3] = bleDeviceProfile.mLengthPackageSnArray[0];
					nextLegthPackrq[4] = bleDeviceProfile.mLengthPackageSnArray[1];
					// 等待相应。。。。
					this.mDeviceRespondOk = false;
					sendCmdToBleDevice(nextLegthPackrq);
					this.waitResponse(2000);
					if (!this.mDeviceRespondOk) {
						return false;
					}
				}
			}
			// Checked every pass, so a device error ends the loop even while a day is still
			// incomplete.
			if (this.braceletNewDevice.isDeviceResponseError) {
				DebugUtil.logBle("while transport data device response error , so sync task fail");
				result = false;
				break;
			}
		}// while over

		return result;
	}

	// 检测是否有需要重传的数据包
	public boolean checkIsNeedRend() {
		// Rebuilds mRetransData from the current bitmap; entries are 1-based package numbers, so
		// any set bit yields a nonzero entry and this returns true.
		convertNeedResendDataPackageNum();
		int renum = 0;
		for (int i = 0, length = bleDeviceProfile.mRetransData.length; i < length; i++) {
			if (bleDeviceProfile.mRetransData[i] != 0) {
				renum = renum + 1;
			}
		}
		boolean result = false;
		if (renum > 0) {
			result = true;
		}
		return result;
	}

	// 将位域转化为需要重传的包的包号
	public void convertNeedResendDataPackageNum() {
		// A fresh 120-slot array each call: 15 bitmap bytes times 8 bits, one slot per possible
		// package, with unused slots left 0.
		bleDeviceProfile.mRetransData = new int[120];
		int k = 0;
		for (int j = 0; j < 15; j++) {
			for (int i = 0; i < 8; i++) {
				if ((((byte) (1 << i)) & bleDeviceProfile.mReceiveStaus[j]) != 0) {
					// Bit i of byte j marks package 8*j+i+1; bit 2 of byte 1 means package 11. Set
					// bits are packed from the front of the array in ascending order.
					bleDeviceProfile.mRetransData[k] = (8 * j) + i + 1;
					k++;
					bleDeviceProfile.mReTransferDataFlag = true;
				}
			}
		}
	}

	private void initSyncParamsArray() {
		Time t = new Time();
		t.setToNow();
		int systemYear = t.year;
		// android.text.format.Time months run 0 to 11, hence the +1.
		int systemMonth = t.month + 1;
		int systemDate = t.monthDay;
		int systemHour = t.hour;
		int systemMinute = t.minute;
		int systemSecond = t.second;
		int wearPosition = 1;
		int motionMode = 1;
		// Layout: 0x5A 0x01, a zero byte, year offset from 2000 (2024 gives 24), month, day, hour,
		// minute, second, then four fixed bytes.
		syncparamsArray = new byte[13];
		syncparamsArray[0] = 0x5A;
		syncparamsArray[1] = 0x01;
		syncparamsArray[2] = 0x00;
		syncparamsArray[3] = (byte) ((systemYear - 2000) & 0xff);
		syncparamsArray[4] = (byte) systemMonth;
		syncparamsArray[5] = (byte) systemDate;
		syncparamsArray[6] = (byte) systemHour;
		syncparamsArray[7] = (byte) systemMinute;
		syncparamsArray[8] = (byte) systemSecond;
		syncparamsArray[9] = (byte) 0;
		syncparamsArray[10] = (byte) 200;
		syncparamsArray[11] = (byte) wearPosition;
		syncparamsArray[12] = (byte) motionMode;
	}

	@Override
	protected int parseData(byte[] recvdata) {
		// Frames arriving outside syncParams, including sleep frames, all go to parseSportData,
		// and the return value is then always 0.
		if (isSyncParams) {
			return bleDeviceProfile.parseSyncParamsResponse(recvdata);
		} else {
			bleDeviceProfile.parseSportData(recvdata);
			return 0;
		}

	}

	public void stopSyncTask() {
		// Only sets the flag; the loop notices it at the start of its next pass.
		this.isStopTask = true;
	}

}
