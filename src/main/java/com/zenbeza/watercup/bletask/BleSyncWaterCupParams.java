/*
 * Sends the inherited parameter-sync command up to three times, calling waitResponse(2000) after
 * each send, and reports through the callback: start first, then finish with 0 or failure with
 * -101.
 */
package com.zenbeza.watercup.bletask;

import android.content.Context;

import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.BleSyncNewDeviceDataTask;
import com.zenbeza.thermometer.util.DebugUtil;
import com.zenbeza.hw.bleservice.util.Helper;

public class BleSyncWaterCupParams extends BleSyncNewDeviceDataTask {

	public BleSyncWaterCupParams(Context context, BleCallBack bleCallBack) {
		super(context, bleCallBack);
	}

	public void doWork() {
		mDeviceRespondOk = false;
		bleCallBack.sendOnStartMessage(null);
		int tryTime = 0;
		// The loop stops early once mDeviceRespondOk is true.
		while (tryTime < 3) {
			if (mDeviceRespondOk) {
				break;
			}
			tryTime++;
			DebugUtil.logBle("同步参数指令：" + Helper.bytesToHexString(syncparamsArray));
			isSyncParams = true;
			mDeviceRespondOk = false;
			sendCmdToBleDevice(syncparamsArray);
			waitResponse(2000);
			DebugUtil.logBle("sync wait for device response syncparams cmd");
		}
		// Both checks are needed because a response on the third try uses all tries but still
		// counts as success.
		if (tryTime >= 3 && !mDeviceRespondOk) {
			DebugUtil.logBle("设备无相应，同步参数任务执行失败");
			bleCallBack.sendOnFialedMessage(-101);
		} else {
			DebugUtil.logBle("同步参数任务执行成功");
			bleCallBack.sendOnFinishMessage(0);
		}
		// Cleared after either result is reported.
		isSyncParams = false;
	}
}
