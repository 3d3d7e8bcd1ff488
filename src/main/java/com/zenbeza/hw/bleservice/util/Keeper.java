/*
 * Keeps what the app knows of its Bluetooth device in the ble_keeper SharedPreferences: the bound
 * address ("" when none is bound) and what the device reported of itself.
 */
package com.zenbeza.hw.bleservice.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the bound device's address and what the device reported about itself in the private
 * ble_keeper SharedPreferences file. Each setter writes one string under its own key. Only the
 * address and the device id can be read back, and a key that was never written reads as an empty
 * string.
 */
public class Keeper {

	private static final String KEEPER_FILENAME = "ble_keeper";

	/**
	 * Key names inside the ble_keeper file; renaming one loses the value stored under its old
	 * name.
	 */
	private static final String BIND_DEVICE_MAC_ADDRESS = "bind_device_mac_address";
	private static final String DEVICE_ID = "device_id";
	private static final String DEVICE_ROM_VERSION = "device_rom_version";
	private static final String DEVICE_TYPE = "device_type";
	private static final String PROTOCOL_VERSION = "protocol_version";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(KEEPER_FILENAME, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		// apply writes to disk in the background, but SharedPreferences updates its memory at
		// once, so a get right after the put sees the new value.
		sp(context).edit().putString(key, value).apply();
	}

	public static String getBindDeviceMacAddress(Context context) {
		return sp(context).getString(BIND_DEVICE_MAC_ADDRESS, "");
	}

	public static void setBindDeviceMacAddress(Context context, String macAddress) {
		put(context, BIND_DEVICE_MAC_ADDRESS, macAddress);
	}

	public static String getDeviceId(Context context) {
		return sp(context).getString(DEVICE_ID, "");
	}

	public static void setDeviceId(Context context, String deviceId) {
		put(context, DEVICE_ID, deviceId);
	}

	public static void setDeviceRomVersion(Context context, String version) {
		put(context, DEVICE_ROM_VERSION, version);
	}

	public static void setDeviceType(Context context, String type) {
		put(context, DEVICE_TYPE, type);
	}

	public static void setProtocolVersion(Context context, String version) {
		put(context, PROTOCOL_VERSION, version);
	}
}
