/*
 * Listens to the thermometer until stopTask(): each reading frame it notifies becomes a
 * TemperatureBean sent as 1002, and the link's changes are reported as 1005 (connected), 1004
 * (lost) and 1006 (no link within CONNECT_TIME_OUT of the start or of the loss).
 */
package com.zenbeza.bracelet.bletask;

import android.content.Context;
import android.os.SystemClock;

import com.zenbeza.bracelet.bean.TemperatureBean;
import com.zenbeza.hw.bleservice.VLBleService;
import com.zenbeza.hw.bleservice.VLBleServiceManager;
import com.zenbeza.hw.bleservice.profile.TemperatureGattAttributes;
import com.zenbeza.thermometer.util.DebugUtil;

/**
 * Watches the thermometer link and turns its reading frames into messages. doWork runs on the
 * task's own thread and checks the service's connected flag every CHECK_INTERVAL ms. It reports
 * only changes: a new link, a lost link, or one timeout once CONNECT_TIME_OUT passes without a
 * link, counted from the start or from the last loss. parseData runs on the thread that delivers
 * the frames and posts each valid reading as a TemperatureBean. Both paths reach the Handler
 * through the same BleCallBack.
 */
public class BleCheckTemperatureTask extends BleTask {

	/** 连接超时 ms */
	public static final long CONNECT_TIME_OUT = 10 * 1000;

	/**
	 * Polling period of doWork in ms, so a link change is reported about this long after it
	 * happens.
	 */
	private static final long CHECK_INTERVAL = 100;

	public BleCheckTemperatureTask(Context context, BleCallBack bleCallBack) {
		super(context, bleCallBack);
	}

	@Override
	public void doWork() {
		boolean connected = false;
		// Keeps the timeout message to one per wait; a new link clears it so that a later wait can
		// time out again.
		boolean timeOutSent = false;
		long waitStart = SystemClock.elapsedRealtime();
		while (isRunning()) {
			VLBleService service = VLBleServiceManager.getInstance().getVLBleService();
			boolean isConnected = service != null && service.isConnected();
			if (isConnected && !connected) {
				bleCallBack.sendMessage(BleCallBack.MSG_CONNECTED, null);
				timeOutSent = false;
			} else if (!isConnected && connected) {
				bleCallBack.sendMessage(BleCallBack.MSG_DISCONNECTED, null);
				// A loss restarts the wait, so a timeout follows only if no link returns within
				// CONNECT_TIME_OUT of the loss.
				waitStart = SystemClock.elapsedRealtime();
			} else if (!isConnected && !timeOutSent
					&& SystemClock.elapsedRealtime() - waitStart > CONNECT_TIME_OUT) {
				bleCallBack.sendMessage(BleCallBack.MSG_CONNECT_TIME_OUT, null);
				timeOutSent = true;
			}
			connected = isConnected;
			try {
				Thread.sleep(CHECK_INTERVAL);
			} catch (InterruptedException e) {
				// An interrupt ends the loop at once, and the finally block in work() then
				// unregisters the task.
				return;
			}
		}
	}

	@Override
	protected int parseData(byte[] data) {
		if (data == null || data.length < TemperatureGattAttributes.READING_LENGTH
				|| data[0] != TemperatureGattAttributes.READING_HEAD) {
			// A non-zero result means the frame is not taken as the device's reply, so
			// onDataReceived sets mDeviceRespondOk back to false.
			return -1;
		}
		TemperatureBean bean = new TemperatureBean();
		// Unsigned big-endian hundredths of a degree: bytes 0x0E 0x6A give 3690, stored as 36.9.
		bean.temperatureValue = (((data[1] & 0xff) << 8) | (data[2] & 0xff)) / 100f;
		bean.powerValue = data[3] & 0xff;
		bean.time = System.currentTimeMillis();
		DebugUtil.logBle(bean.toString());
		bleCallBack.sendMessage(BleCallBack.MSG_TEMPERATURE, bean);
		return 0;
	}
}
