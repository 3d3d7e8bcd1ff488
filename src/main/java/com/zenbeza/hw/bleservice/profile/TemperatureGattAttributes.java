/*
 * The thermometer's GATT profile: one service with one characteristic that notifies the device's
 * frames and takes the app's commands, and the layout of a reading frame.
 */
package com.zenbeza.hw.bleservice.profile;

import java.util.UUID;

public class TemperatureGattAttributes {

	public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

	/** 通知设备数据、写入指令 */
	public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

	/** Client Characteristic Configuration, written to switch notifications on */
	public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * A reading frame: byte 0 the head, bytes 1-2 the temperature in hundredths of a degree
	 * Celsius (big-endian, unsigned), byte 3 the battery level in percent.
	 */
	public static final byte READING_HEAD = (byte) 0xAA;
	public static final int READING_LENGTH = 4;
}
