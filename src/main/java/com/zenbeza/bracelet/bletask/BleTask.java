/*
 * Base of every Bluetooth task. work() makes the task the one that receives the device's frames
 * and runs doWork() on a thread of its own. A frame goes to parseData; a frame it takes (0
 * returned) counts as the device's reply: mDeviceRespondOk turns true and a waitResponse in
 * progress returns. Commands go to the device through the bound BLE service.
 */
package com.zenbeza.bracelet.bletask;

import android.content.Context;

import com.zenbeza.hw.bledevice.BaseBleDevice;
import com.zenbeza.hw.bledevice.BraceletNewDevice;
import com.zenbeza.hw.bleservice.VLBleService;
import com.zenbeza.hw.bleservice.VLBleServiceManager;

public abstract class BleTask {

	protected Context mContext;
	protected BleCallBack bleCallBack;
	/** 设备协议解析 */
	protected BaseBleDevice bleDeviceProfile;
	/** 设备已回应最近一条指令 */
	protected volatile boolean mDeviceRespondOk;

	private volatile boolean running;
	private final Object responseLock = new Object();

	public BleTask(Context context, BleCallBack bleCallBack) {
		this.mContext = context;
		this.bleCallBack = bleCallBack;
		this.bleDeviceProfile = new BraceletNewDevice(context);
	}

	public void work() {
		running = true;
		VLBleServiceManager.getInstance().setBleTask(this);
		new Thread(getClass().getSimpleName()) {
			@Override
			public void run() {
				try {
					doWork();
				} finally {
					running = false;
					VLBleServiceManager.getInstance().removeBleTask(BleTask.this);
				}
			}
		}.start();
	}

	public abstract void doWork();

	/**
	 * 解析设备数据，返回 0 表示设备已回应
	 */
	protected int parseData(byte[] data) {
		return 0;
	}

	/**
	 * 设备数据到达
	 */
	public void onDataReceived(byte[] data) {
		synchronized (responseLock) {
			// Marked before parsing: parsing may let the task go on to its next command (a day's
			// last package does), and this frame must not then count as that command's reply.
			mDeviceRespondOk = true;
			if (parseData(data) == 0) {
				responseLock.notifyAll();
			} else {
				mDeviceRespondOk = false;
			}
		}
	}

	protected void sendCmdToBleDevice(byte[] cmd) {
		VLBleService service = VLBleServiceManager.getInstance().getVLBleService();
		if (service != null) {
			service.writeCommand(cmd);
		}
	}

	/**
	 * 等待设备回应，最多 ms 毫秒
	 */
	protected void waitResponse(int ms) {
		long end = System.currentTimeMillis() + ms;
		synchronized (responseLock) {
			long left;
			while (!mDeviceRespondOk && (left = end - System.currentTimeMillis()) > 0) {
				try {
					responseLock.wait(left);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public void stopTask() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}
}
