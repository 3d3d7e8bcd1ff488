/*
 * Runs a polling loop that sends a 20-byte frame, built from a model command and a key command,
 * each time new commands are set, until stopTask is called. The constructor and
 * setAndSendCommandAgain store the arrays and raise the send flag, and doWork clears it before
 * each send.
 */
package com.zenbeza.remotecontrol.bletask;

import android.content.Context;
import android.util.Log;

import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.BleTask;
import com.zenbeza.hw.bleservice.util.Helper;

public class BleSendShortCommandTask extends BleTask {

	private volatile boolean isStopTask = false;
	private final byte headone = (byte) ((0x30) & 0xff);
	private final byte headtwo = (byte) ((0x00) & 0xff);

	private byte[] keyCommand;
	private byte[] modelCommand;

	private volatile boolean sendCommandFlag = false;

	public BleSendShortCommandTask(Context cxt, BleCallBack mBleCallBack,byte[] modelCommand,byte[] keyCommand) {
		super(cxt, mBleCallBack);
		this.modelCommand = modelCommand;
		this.keyCommand = keyCommand;

		sendCommandFlag = true;
	}

	public synchronized void setAndSendCommandAgain(byte[] modelCommand,byte[] keyCommand) {
		this.modelCommand = modelCommand;
		this.keyCommand = keyCommand;    //前两个为两个key
		sendCommandFlag = true;
	}

	@Override
	public void doWork() {
		while (!isStopTask) {
			if (sendCommandFlag == true) {
				// The flag is cleared before the frame is built, so new commands set during the
				// build cause one more send; the frame is built from one pair of commands.
				byte[] modelCommand;
				byte[] keyCommand;
				synchronized (this) {
					sendCommandFlag = false;
					modelCommand = this.modelCommand;
					keyCommand = this.keyCommand;
				}

				// Layout: bytes 0-1 header, 2 first model byte, 3-4 the two key bytes, 5-8 the
				// last four model bytes, 9 checksum, 10-19 zero. modelCommand needs at least 4
				// bytes and keyCommand at least 2.
				byte[] sendCommandArray=new byte[20];
				sendCommandArray[0] = headone;
				sendCommandArray[1] = headtwo;
				// modelCommand :0x04 01 01 00 fc ff 
				sendCommandArray[2] = modelCommand[0];
				sendCommandArray[3] = keyCommand[0];  //分别是两个key
				sendCommandArray[4] = keyCommand[1];
				
				sendCommandArray[5] = modelCommand[modelCommand.length-4]; //modelCommand 的后四个字节
				sendCommandArray[6] = modelCommand[modelCommand.length-3];
				sendCommandArray[7] = modelCommand[modelCommand.length-2];
				sendCommandArray[8] = modelCommand[modelCommand.length-1];
				

				byte crc = 0;

				// Byte 9 is still zero here, so the sum covers only the header and payload and
				// wraps modulo 256. With the model bytes 04 01 01 00 fc ff and keys 01 02, the sum
				// is 0x233, stored as 0x33.
				for (int i = 0; i < sendCommandArray.length; i++) {
					crc += sendCommandArray[i];
				}
				crc = (byte) (crc & 0xff);

				sendCommandArray[9] = crc;

				sendCmdToBleDevice(sendCommandArray);
				Log.i("SendCommandTask", Helper.bytesToHexString(sendCommandArray));

			}
		}
	}

	public void stopTask() {
		isStopTask = true;
	}
	
}
