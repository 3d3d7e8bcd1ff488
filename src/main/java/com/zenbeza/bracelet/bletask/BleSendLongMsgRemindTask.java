/*
 * Builds a message-reminder command from a type byte and content bytes, sends it to the bracelet,
 * and retries up to three times, waiting 2000 ms after each send. doWork drives the sending, while
 * parseData checks the device's reply and reports finish or failure through the callback. The
 * retry loop stops early once mDeviceRespondOk turns true, which this class never sets to true
 * itself.
 */
package com.zenbeza.bracelet.bletask;

import android.content.Context;

import com.zenbeza.hw.bledevice.BraceletNewDevice;
import com.zenbeza.thermometer.util.DebugUtil;
import com.zenbeza.hw.bleservice.util.Helper;

/**
 * A ble task used to send short msg to remind user, for example: "Hi"
 * 
 * @see BleTask
 */
public class BleSendLongMsgRemindTask extends BleTask {

	private BraceletNewDevice braceletNewDevice;
	private byte[] msgContentByteArray;
	private byte msgRemindType;

	public BleSendLongMsgRemindTask(Context context, BleCallBack bleCallBack,
			byte msgRemindType, byte[] msgContentByteArray) {
		super(context, bleCallBack);
		this.msgContentByteArray = msgContentByteArray;
		this.msgRemindType = msgRemindType;

		// The inherited bleDeviceProfile must be a BraceletNewDevice, or this cast throws
		// ClassCastException at construction.
		braceletNewDevice = (BraceletNewDevice) bleDeviceProfile;
	}

	@Override
	public void doWork() {
		int count = 0;// 记录循环次数，最多循环3次
		mDeviceRespondOk = false;
		// 通知一个新的提醒任务开始
		bleCallBack.sendOnStartMessage(null);

		// 获取发送消息提醒指令
		byte[] sendMsgCmdArray = braceletNewDevice
				.createSendShortRemindCmdArrayOfByte(msgRemindType,
						msgContentByteArray);

		// With no reply, count goes 0→1→2→3, so at most three sends and about 6000 ms of waiting.
		while ((count < 3) && !mDeviceRespondOk) {
			DebugUtil.logBle("发送短消息指令：" + Helper.bytesToHexString(sendMsgCmdArray));
			sendCmdToBleDevice(sendMsgCmdArray);
			mDeviceRespondOk = false;
			// 同步等待
			waitResponse(2000);

			DebugUtil.logBle("sync wait for device response syncparams cmd");
			count = count + 1;
		}

		// Only logs the outcome; the callback result comes from parseData.
		if (count >= 3 && !mDeviceRespondOk) {
			// 失败
			DebugUtil.logBle("设备无相应，发送短消息任务执行失败");
		} else {
			DebugUtil.logBle("发送短消息   任务执行成功");
		}

	}

	@Override
	protected int parseData(byte[] source) {
		DebugUtil.logBle("设备回应发送短消息：" + Helper.bytesToHexString(source));
		int errorCode = 0;

		// 解析数据
		if (source.length >= 5) {
			// 如果设备有响应
			if (source[0] == 91
					&& source[1] == 21
					&& source[2] == 0) {
				// Byte 4 is the status: 0 reports finish, any other value reports failure and
				// returns -100.
				byte remindReceived = source[4];
				if (remindReceived == 0) {
					bleCallBack.sendOnFinishMessage(remindReceived);
				} else {
					bleCallBack.sendOnFialedMessage(remindReceived);
					errorCode = -100;
				}
			} else {
				// A header mismatch or a frame shorter than five bytes is reported as failed with
				// its hex dump, yet errorCode stays 0.
				bleCallBack.sendOnFialedMessage(Helper.bytesToHexString(source));
			}
		} else {
			bleCallBack.sendOnFialedMessage(Helper.bytesToHexString(source));
		}
		return errorCode;
	}
}
