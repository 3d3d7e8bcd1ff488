/*
 * STAND-IN for the Bluetooth LE devices the app talks to (the thermometer, and the bracelet the
 * library tasks sync), which these machines lack. It works through Robolectric's Bluetooth
 * shadows: it answers connectGatt for its address with the thermometer's profile, connects and
 * disconnects when told, notifies reading frames made from the values it is given, and answers the
 * bracelet command frames (parameters, sport and sleep data day by day for the dates asked, the
 * receive bitmap, the next-day request, the short message) with the frames BraceletNewDevice
 * parses. Replies go out on the stand-in's own thread, a little later, as a device's would.
 */
package com.zenbeza.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.zenbeza.hw.bleservice.profile.TemperatureGattAttributes;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleDeviceStandIn {

	private static final long REPLY_DELAY_MS = 20;

	public final BluetoothDevice device;
	private final BluetoothGattService service;
	private final BluetoothGattCharacteristic characteristic;
	private final ExecutorService replies = Executors.newSingleThreadExecutor();
	private final List<byte[]> written = new ArrayList<byte[]>();
	private final List<byte[]> sportDays = new ArrayList<byte[]>();
	private final List<byte[]> sleepDays = new ArrayList<byte[]>();

	private volatile BluetoothGatt gatt;
	private volatile BluetoothGattCallback appCallback;
	private boolean inRange = true;
	private List<byte[]> sending;
	private int sendingDay;

	public BleDeviceStandIn(String address, String name) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		service = new BluetoothGattService(TemperatureGattAttributes.SERVICE_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		characteristic = new BluetoothGattCharacteristic(TemperatureGattAttributes.CHARACTERISTIC_UUID,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		characteristic.addDescriptor(new BluetoothGattDescriptor(
				TemperatureGattAttributes.CLIENT_CHARACTERISTIC_CONFIG,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(characteristic);
		shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
	}

	/** Out of range, the device takes no link. */
	public void setInRange(boolean inRange) {
		this.inRange = inRange;
	}

	private void onNewGatt(BluetoothGatt newGatt) {
		ShadowBluetoothGatt shadow = shadowOf(newGatt);
		appCallback = shadow.getGattCallback();
		shadow.setGattCallback(new Relay());
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(characteristic);
		gatt = newGatt;
		if (inRange) {
			newGatt.connect();
		}
	}

	/** Advertises once: every LE scan running on the adapter sees the device. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback callback
				: shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
			callback.onLeScan(device, -50, new byte[0]);
		}
	}

	/** Drops the link, as a device going out of range. */
	public void disconnect() {
		inRange = false;
		appCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
				BluetoothProfile.STATE_DISCONNECTED);
	}

	/** Notifies one reading: degrees Celsius and battery percent. */
	public void sendReading(float celsius, int battery) {
		int hundredths = Math.round(celsius * 100);
		notifyLater(new byte[] { TemperatureGattAttributes.READING_HEAD, (byte) (hundredths >> 8),
				(byte) hundredths, (byte) battery });
	}

	/** A day of steps, one count per half hour from 00:30 on (up to 48). */
	public void addSportDay(int year, int month, int day, int[] stepsPerHalfHour) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (int i = 0; i < 48; i++) {
			int steps = i < stepsPerHalfHour.length ? stepsPerHalfHour[i] : 0;
			data.write(steps >> 8);
			data.write(steps);
		}
		sportDays.add(day(0x03, year, month, day, 30, data.toByteArray()));
	}

	/** A day of sleep records, each {start, duration, state}. */
	public void addSleepDay(int year, int month, int day, int[][] records) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (int[] r : records) {
			data.write(r[0] >> 8);
			data.write(r[0]);
			data.write(r[1]);
			data.write(r[2]);
		}
		sleepDays.add(day(0x07, year, month, day, 5, data.toByteArray()));
	}

	private static byte[] day(int type, int year, int month, int day, int interval, byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(type);
		out.write(year - 2000);
		out.write(month);
		out.write(day);
		out.write(interval);
		out.write(data, 0, data.length);
		return out.toByteArray();
	}

	/** Every command frame the app wrote, oldest first. */
	public synchronized List<byte[]> getWrittenFrames() {
		return new ArrayList<byte[]>(written);
	}

	private void notifyLater(final byte[] frame) {
		replies.execute(() -> {
			try {
				Thread.sleep(REPLY_DELAY_MS);
			} catch (InterruptedException e) {
				return;
			}
			characteristic.setValue(frame);
			appCallback.onCharacteristicChanged(gatt, characteristic);
		});
	}

	private synchronized void onCommand(byte[] cmd) {
		written.add(cmd);
		if (cmd.length < 2) {
			return;
		}
		int head = cmd[0] & 0xff;
		int type = cmd[1] & 0xff;
		if (head == 0x5A && type == 0x01) {
			byte[] info = new byte[20];
			info[0] = 0x5B;
			info[1] = 0x01;
			for (int i = 3; i < 10; i++) {
				info[i] = (byte) (0xA0 + i);
			}
			info[12] = 2; // protocol version
			info[13] = 0x01; // firmware version 0x0105
			info[14] = 0x05;
			System.arraycopy("THERM".getBytes(), 0, info, 15, 5);
			notifyLater(info);
		} else if (head == 0x5A && (type == 0x03 || type == 0x07)) {
			sending = daysAskedFor(type == 0x03 ? sportDays : sleepDays, cmd);
			sendingDay = 0;
			// The reply, package number 0, tells how many days (long packages) follow.
			notifyLater(new byte[] { 0x5B, (byte) type, 0, (byte) (sending.size() >> 8), (byte) sending.size() });
			if (!sending.isEmpty()) {
				sendDay();
			}
		} else if (head == 0x5B && type == 0x05) {
			notifyLater(new byte[] { 0x5B, 0x05, 0, 0, 0 });
		} else if (head == 0x5A && type == 0x06) {
			sendingDay++;
			sendDay();
		} else if (head == 0x5A && type == 0x15) {
			notifyLater(new byte[] { 0x5B, 0x15, 0, cmd[3], 0 });
		}
	}

	/**
	 * The days within the command's date block, from and to each as year - 2000, month, day; a
	 * block of zeros asks for every day held.
	 */
	private static List<byte[]> daysAskedFor(List<byte[]> days, byte[] cmd) {
		int from = dateKey(cmd, 3);
		int to = dateKey(cmd, 6);
		if (from == 0 && to == 0) {
			return days;
		}
		List<byte[]> asked = new ArrayList<byte[]>();
		for (byte[] day : days) {
			int key = dateKey(day, 1);
			if (key >= from && key <= to) {
				asked.add(day);
			}
		}
		return asked;
	}

	private static int dateKey(byte[] bytes, int at) {
		return (bytes[at] & 0xff) * 10000 + (bytes[at + 1] & 0xff) * 100 + (bytes[at + 2] & 0xff);
	}

	/**
	 * One day as a long package: its first package (with the day's data length), the data
	 * packages, then the day's end; the device's frames all start with 0x5B.
	 */
	private void sendDay() {
		byte[] day = sending.get(sendingDay);
		int type = day[0];
		byte[] first = new byte[20];
		first[0] = 0x5B;
		first[1] = (byte) type;
		first[2] = 1;
		first[3] = (byte) ((day.length - 5) >> 8);
		first[4] = (byte) (day.length - 5);
		first[6] = (byte) (sendingDay + 1);
		first[9] = (byte) type;
		first[10] = day[1];
		first[11] = day[2];
		first[12] = day[3];
		first[13] = day[4];
		notifyLater(first);
		int sn = 2;
		for (int from = 5; from < day.length; from += 17) {
			int len = Math.min(17, day.length - from);
			byte[] frame = new byte[3 + len];
			frame[0] = 0x5B;
			frame[1] = (byte) type;
			frame[2] = (byte) sn++;
			System.arraycopy(day, from, frame, 3, len);
			notifyLater(frame);
		}
		boolean last = sendingDay == sending.size() - 1;
		notifyLater(new byte[] { 0x5B, (byte) type, (byte) (last ? 255 : 254) });
	}

	/** Passes every callback on to the app's, and reads the commands it writes. */
	private class Relay extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			appCallback.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			appCallback.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			appCallback.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			appCallback.onCharacteristicWrite(g, c, status);
			onCommand(c.getValue().clone());
		}
	}
}
