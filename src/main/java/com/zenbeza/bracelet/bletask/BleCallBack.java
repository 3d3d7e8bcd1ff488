/*
 * Carries a task's results to the thread of the given Handler as Messages: start, finish, failure
 * and progress of a task, and for the thermometer a reading (1002), a lost link (1004), a link
 * (1005) and no link within the connect time (1006).
 */
package com.zenbeza.bracelet.bletask;

import android.os.Handler;

public class BleCallBack {

	public static final int MSG_START = 1000;
	public static final int MSG_FINISH = 1001;
	/** obj 为 TemperatureBean */
	public static final int MSG_TEMPERATURE = 1002;
	public static final int MSG_FAILED = 1003;
	public static final int MSG_DISCONNECTED = 1004;
	public static final int MSG_CONNECTED = 1005;
	public static final int MSG_CONNECT_TIME_OUT = 1006;
	/** obj 为进度百分比 */
	public static final int MSG_PROGRESS = 1007;

	private Handler handler;

	public BleCallBack(Handler handler) {
		this.handler = handler;
	}

	public void sendMessage(int what, Object obj) {
		handler.obtainMessage(what, obj).sendToTarget();
	}

	public void sendOnStartMessage(Object obj) {
		sendMessage(MSG_START, obj);
	}

	public void sendOnFinishMessage(Object obj) {
		sendMessage(MSG_FINISH, obj);
	}

	public void sendOnFialedMessage(Object obj) {
		sendMessage(MSG_FAILED, obj);
	}

	public void sendOnProgressMessage(Object obj) {
		sendMessage(MSG_PROGRESS, obj);
	}
}
