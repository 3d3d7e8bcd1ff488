/*
 * The app's one way to the BLE service: binds it for a profile and connects it to the bound
 * address (Keeper), unbinds it, keeps the task that receives the device's frames, and holds the
 * partial wake lock while the app asks for it.
 */
package com.zenbeza.hw.bleservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenbeza.bracelet.bletask.BleTask;
import com.zenbeza.hw.bleservice.profile.TemperatureGattAttributes;
import com.zenbeza.hw.bleservice.util.Keeper;

/**
 * The app's single access point to the BLE service. bindService binds it, or reconnects it if it
 * is already bound, and onServiceConnected connects it to the address stored in Keeper.
 * unBindService disconnects it, drops its wake lock and unbinds it. The manager also records the
 * task that receives the device's frames and a wake lock request that outlasts a rebind.
 */
public class VLBleServiceManager {

	/**
	 * Created lazily by the synchronized getInstance, so there is one instance per process.
	 */
	private static VLBleServiceManager mInstance;

	private Context mContext;
	private volatile VLBleService mVLBleService;
	private boolean mBound;
	/**
	 * Remembers a wake lock request made before the service is bound; onServiceConnected applies
	 * it.
	 */
	private boolean mPowerLock;
	private volatile BleTask mBleTask;

	public static synchronized VLBleServiceManager getInstance() {
		if (mInstance == null) {
			mInstance = new VLBleServiceManager();
		}
		return mInstance;
	}

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (!(service instanceof VLBleService.LocalBinder)) {
				return;
			}
			mVLBleService = ((VLBleService.LocalBinder) service).getService();
			if (mPowerLock) {
				mVLBleService.acquireWakeLock();
			}
			// Connects as soon as the service is bound, to the address Keeper stores.
			mVLBleService.connect(Keeper.getBindDeviceMacAddress(mContext));
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mVLBleService = null;
		}
	};

	/**
	 * 绑定服务并连接已绑定的设备
	 */
	public void bindService(Context context, TemperatureGattAttributes attributes) {
		mContext = context.getApplicationContext();
		// When the service is already bound, only a reconnect is needed; mBound stops a second
		// bindService while the first is still pending.
		if (mVLBleService != null) {
			mVLBleService.connect(Keeper.getBindDeviceMacAddress(mContext));
		} else if (!mBound) {
			mBound = mContext.bindService(new Intent(mContext, VLBleService.class),
					mConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * 断开设备并解绑服务
	 */
	public void unBindService(Context context) {
		if (mVLBleService != null) {
			mVLBleService.disconnect();
			mVLBleService.releaseWakeLock();
		}
		if (mBound) {
			context.getApplicationContext().unbindService(mConnection);
		}
		// Cleared in every case, so the next bindService binds again.
		mBound = false;
		mVLBleService = null;
	}

	public VLBleService getVLBleService() {
		return mVLBleService;
	}

	public void acquirePowerLock() {
		mPowerLock = true;
		if (mVLBleService != null) {
			mVLBleService.acquireWakeLock();
		}
	}

	public void releasePowerLock() {
		mPowerLock = false;
		if (mVLBleService != null) {
			mVLBleService.releaseWakeLock();
		}
	}

	public BleTask getBleTask() {
		return mBleTask;
	}

	public void setBleTask(BleTask task) {
		mBleTask = task;
	}

	public void removeBleTask(BleTask task) {
		// Only the registered task is removed, so a task that ends late does not unregister a
		// newer task that replaced it.
		if (mBleTask == task) {
			mBleTask = null;
		}
	}
}
