/*
 * Static helpers over byte arrays: a 16-bit CRC, an 8-bit value and a spaced lowercase hex dump.
 * None keeps state between calls.
 */
package com.zenbeza.hw.bleservice.util;

public final class Helper {

	/**
	 * 计算2个字节CRC校验
	 * */

	public static int CRC16(byte[] data) {
		int i;
		int crc_data;
		int tmp;
		
		crc_data = 0xFFFF; //target_init
		for(i=0;i<data.length;i++) {
			// swap the two bytes of the running value, then mix in the next data byte
			tmp = ((crc_data >>> 8) | (crc_data << 8)) & 0xFFFF;
			// The data byte is masked to 0..255 so a negative Java byte does not set the high
			// bits.
			tmp ^= data[i] & 0xFF;
			tmp ^= (tmp & 0xFF) >> 4;
			tmp ^= (tmp << 12) & 0xFFFF;
			tmp ^= ((tmp & 0xFF) << 5) & 0xFFFF;
			crc_data = tmp;
		}
		return crc_data & 0xFFFF;
	}

	public static int CRC8(byte[] data) {
		int i;
		int uchCRC = 0;
		int uchCRCHi;
		uchCRCHi = uchCRC;
		for (i = 0; i < data.length; i++) {
			uchCRCHi = (uchCRCHi ^ data[i]) & 0xff;
			// each of the byte's 8 bits shifts out; the polynomial goes in only for a set low bit
			for (int i2 = 0; i2 < 8; i2++) {
				uchCRCHi = (uchCRCHi & 1) != 0 ? ((uchCRCHi >> 1) & 0xff) ^ (0x8c) : (uchCRCHi >> 1) & 0xff;
			}
		}
		return uchCRCHi;
	}

	public static String bytesToHexString(byte[] bs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bs.length; i++) {
			// Each byte becomes two lowercase hex digits plus a trailing space, so -1 gives "ff "
			// and an empty array gives "".
			sb.append(String.format("%02x ", bs[i]));
		}
		return sb.toString();
	}

}
