/*
 * Holds the GATT link to the bound thermometer: connects to an address, discovers the profile's
 * service, switches notifications on for its characteristic, hands each notified frame to the
 * running task and writes the tasks' commands. It also holds the partial wake lock the manager
 * asks for.
 */
package com.zenbeza.hw.bleservice;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.zenbeza.bracelet.bletask.BleTask;
import com.zenbeza.hw.bleservice.profile.TemperatureGattAttributes;
import com.zenbeza.thermometer.util.DebugUtil;

/**
 * Keeps one GATT link to the thermometer and passes its frames to the running task. connect opens
 * the link; the callback then discovers services and, on success, turns notifications on and keeps
 * the characteristic. Notified frames go to the task registered in VLBleServiceManager.
 * writeCommand sends the tasks' commands through that same characteristic. The manager asks the
 * service to take or drop the partial wake lock, and onDestroy closes the link and drops the lock.
 */
public class VLBleService extends Service {

	private final IBinder mBinder = new LocalBinder();

	/**
	 * Set by connect and cleared by disconnect; non-null means a link to mAddress exists or is
	 * being set up.
	 */
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Set only after a successful discovery, and writeCommand needs it, so commands are refused
	 * before discovery and after a disconnect.
	 */
	private BluetoothGattCharacteristic mCharacteristic;
	private String mAddress;
	/**
	 * Written on the GATT callback thread and read by the task's polling thread, hence volatile.
	 */
	private volatile boolean mConnected;
	private PowerManager.WakeLock mWakeLock;

	public class LocalBinder extends Binder {
		public VLBleService getService() {
			return VLBleService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		disconnect();
		releaseWakeLock();
		super.onDestroy();
	}

	/**
	 * 连接设备；已连接同一地址时不重复连接
	 */
	public synchronized void connect(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Returns without connecting when there is no adapter or no address, for example when no
		// device is bound.
		if (adapter == null || address == null || address.length() == 0) {
			return;
		}
		if (mBluetoothGatt != null) {
			// With the same address the existing GATT object is reused: it reconnects only if the
			// link is down, and nothing happens if it is up.
			if (address.equals(mAddress)) {
				if (!mConnected) {
					mBluetoothGatt.connect();
				}
				return;
			}
			// A different address closes the old link first, so only one GATT object is held.
			disconnect();
		}
		DebugUtil.logBle("connect " + address);
		mAddress = address;
		// autoConnect false asks for a direct connection; the outcome arrives in
		// onConnectionStateChange.
		mBluetoothGatt = adapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
	}

	public synchronized void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
			// A closed client cannot be reused, so it is dropped and the next connect creates a
			// new one.
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		mCharacteristic = null;
		mAddress = null;
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public synchronized boolean writeCommand(byte[] cmd) {
		if (mBluetoothGatt == null || mCharacteristic == null) {
			return false;
		}
		mCharacteristic.setValue(cmd);
		return mBluetoothGatt.writeCharacteristic(mCharacteristic);
	}

	void acquireWakeLock() {
		// Created once and reused; the isHeld check keeps repeated calls from stacking
		// acquisitions, so a single release frees the lock.
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "thermometer:ble");
		}
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
	}

	void releaseWakeLock() {
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			DebugUtil.logBle("connection state " + newState + " status " + status);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnected = true;
				// Discovery runs after every connect, and writes stay refused until
				// onServicesDiscovered sets the characteristic.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mConnected = false;
				// Clearing the characteristic makes writeCommand return false until the next
				// successful discovery.
				mCharacteristic = null;
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattService service = gatt.getService(TemperatureGattAttributes.SERVICE_UUID);
			if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
				return;
			}
			BluetoothGattCharacteristic characteristic = service
					.getCharacteristic(TemperatureGattAttributes.CHARACTERISTIC_UUID);
			if (characteristic == null) {
				return;
			}
			// Notifications need the local switch and the descriptor write on the device; without
			// the descriptor write the device sends no frames.
			gatt.setCharacteristicNotification(characteristic, true);
			BluetoothGattDescriptor descriptor = characteristic
					.getDescriptor(TemperatureGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(descriptor);
			}
			mCharacteristic = characteristic;
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			onDataReceived(characteristic.getValue());
		}
	};

	private void onDataReceived(byte[] data) {
		// A frame that arrives while no task is registered is dropped.
		BleTask task = VLBleServiceManager.getInstance().getBleTask();
		if (task != null) {
			task.onDataReceived(data);
		}
	}
}
