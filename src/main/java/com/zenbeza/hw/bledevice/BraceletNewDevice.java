/*
 * Decodes and encodes the byte frames a bracelet exchanges over BLE. Byte 0 is a header (0x5A or
 * 0x5B), byte 1 a command code and byte 2 a package serial number. parseSportData rebuilds a
 * multi-package sport (0x03) or sleep (0x07) transfer in a per-day buffer. When serial 254 closes
 * a day or 255 closes the whole transfer, it hands that buffer to convertSaveSportData or
 * converSleepData, which add DeviceSportData or DeviceSleepData records to the inherited result
 * lists. All transfer state (buffers, write indices, serial, date, interval, receive-status bitmap
 * and done flags) is held in inherited fields, so a transfer's frames must arrive in order,
 * starting with serial 1, which sets the date and the sport buffer. The other parsers store
 * device-info, interval and firmware-upgrade replies in Keeper and deviceInfo, and the create
 * methods build outgoing command frames.
 */
package com.zenbeza.hw.bledevice;

import android.content.Context;

import com.zenbeza.bracelet.bean.BaseRemindParam;
import com.zenbeza.bracelet.bean.DeviceSleepData;
import com.zenbeza.bracelet.bean.DeviceSportData;
import com.zenbeza.thermometer.util.DebugUtil;
import com.zenbeza.hw.bleservice.util.Helper;
import com.zenbeza.hw.bleservice.util.Keeper;

public class BraceletNewDevice extends BaseBleDevice {

    /**
     * Set to true by parseSportData for short frames, frames with a wrong header or frames whose
     * serial byte is 0x0e; nothing in this class sets it back to false.
     */
    public boolean isDeviceResponseError;
    /**
     * Says which kind of transfer is being rebuilt. It starts as SPORT_DATA and is updated from
     * byte 1 of each 0x03/0x07 frame and from byte 9 of a day's first package, so a 0x05 frame
     * keeps the previous kind.
     */
    private int dataType = 1;

    public static final int SPORT_DATA=1;
    public static final int SLEEP_DATA=2;

    /**
     * Keeps the context that every Keeper read and write in this class goes through.
     */
    public BraceletNewDevice(Context context){
        this.mContext=context;
    }

    /**
     * Feeds one frame of a sport or sleep transfer into the shared rebuild state. Returns null
     * when the header frame reports zero packages, a boxed -1000 for a rejected frame and 0
     * otherwise. Parsed records are not returned; they are added to the result lists at serial 254
     * or 255.
     */
    @Override
    public Object parseSportData(byte[] transDataByte) {
        int transdatalength = transDataByte.length;
        if(transdatalength>=5){
        	// Only the reply to the data command, package number 0, carries the long-package count.
        	if(transDataByte[0] == (byte) 0x5B&&transDataByte[2]==0&&(transDataByte[1]==(byte)0x03||transDataByte[1]==(byte)0x07)){
        		// Bytes 3-4 are a big-endian count, so 0x01,0x2C gives 256 + 44 = 300. A count of
        		// zero ends the transfer at once with both done flags set. A non-zero count falls
        		// through and the frame is handled as serial 0, which adds no payload.
        		totalPackDataNum = ((transDataByte[3] << 8) & 0xff00) | (transDataByte[4] & 0xff);
        		if(transDataByte[1]==(byte)0x03){
        			 DebugUtil.logBle("sportdata totalPackDataNum:"+totalPackDataNum);
        		}
        		if(transDataByte[1]==(byte)0x07){
        			  DebugUtil.logBle("sleepdata totalPackDataNum:"+totalPackDataNum);
        		}
        		if (totalPackDataNum == 0){
        			this.mOneDayDataOk = true;
        			this.mAllDataOk=true;
        			return null;
        		}
        	}
        }
        
        // A serial byte of 0x0e only raises the error flag; the frame is still parsed below.
        if(transdatalength>=3&&transDataByte[2]==0x0e){
        	isDeviceResponseError=true;
        }
        // 0x03是运动数据同步返回命令，0x07是睡眠数据同步返回命令

        if (transdatalength < 3) {
            // A frame shorter than three bytes has no serial to read, so it is flagged and dropped
            // with 0 rather than -1000.
            isDeviceResponseError=true;
            return 0;
        }

        if (!(transDataByte[0] == (byte) 0x5A || transDataByte[0] == (byte) 0x5B)) {
            DebugUtil.logBle("value[0]###PACKAGE_HEAD_CMD_ERROR:");
            isDeviceResponseError=true;
            return -1000;
        }

        // 0x05 frames pass this check but do not change dataType, so their payload goes to
        // whichever buffer the last 0x03 or 0x07 frame selected.
        if (transDataByte[1] != (byte) 0x03 && transDataByte[1] != (byte) 0x05&&transDataByte[1] != (byte) 0x07) {
            // 不处理
            return -1000;
        }
        if(transDataByte[1] == (byte) 0x03){
            dataType=SPORT_DATA;
        }

        if(transDataByte[1] == (byte) 0x07){
            dataType=SLEEP_DATA;
        }

        // Masked to 0..255 so that the end markers 254 and 255 compare as positive values.
        mPackageSn = (transDataByte[2] & 0xff);
        boolean mOneDayFirstPackage = (mPackageSn == 1); // 一天数据的第一包数据
        if (mOneDayFirstPackage) {
            // The first package of a day is read up to byte 14 (interval and record count), so
            // anything shorter than 15 bytes is rejected.
            if (transdatalength < 15) {
                isDeviceResponseError=true;
                return -1000;
            }
            if (transdatalength > 6) {
                mLengthPackageSnArray[0] = transDataByte[5];
                mLengthPackageSnArray[1] = transDataByte[6];
            }
            // Byte 13 is the number of minutes per sport record. Zero falls back to 30 so that the
            // buffer-size division cannot divide by zero.
            mStepTimeInterval = transDataByte[13] & 0xff;
            if(mStepTimeInterval <= 0)
            {
            	mStepTimeInterval = 30;
            }
            
            oneDataRecordCount = transDataByte[14] & 0xff;

            if (transDataByte[9] == (byte) 0x03) {
                dataType=SPORT_DATA;
                // Two bytes per record over 1440 minutes: an interval of 30 gives 2880 / 30 = 96
                // bytes, that is 48 records.
                mTmpSportDataArrayOfByte = new byte[(24 * 60*2) /mStepTimeInterval];
            }

            if(transDataByte[9] == (byte) 0x07){
                dataType=SLEEP_DATA;
                mTmpSportDataArrayOfByte=new byte[24*3*16];
            }
        }

        int index = mPackageSn & 0xff;

        // Clears this serial's bit in the receive-status bitmap, at byte serial/8 and bit serial%8
        // - 1; serial 10 clears bit 1 of byte 1. The range check keeps the index inside
        // mReceiveStaus.
        int statusIndex = transDataByte[2] / 8;
        if (statusIndex >= 0 && statusIndex < mReceiveStaus.length) {
            mReceiveStaus[statusIndex] = (byte) (mReceiveStaus[statusIndex] & (~(1 << ((transDataByte[2]) % 8 - 1))));
        }

        // 组装某天计步数据包
        if (mPackageSn > 1) {

            // Payload starts at byte 3, so a full 20-byte frame adds 17 bytes. Serials 254 and 255
            // are also above 1, so their payload is appended before the conversion below. The
            // write index stops at the last slot, so extra bytes keep overwriting that slot
            // instead of throwing.
            if (dataType==SPORT_DATA && mTmpSportDataArrayOfByte != null){
                for (int i = 3; i < transdatalength; i++) {
                	mTmpSportDataArrayOfByte[mTmpSportDataArrayOfByteIndex]=transDataByte[i];
                	if(mTmpSportDataArrayOfByteIndex<mTmpSportDataArrayOfByte.length-1){
                        mTmpSportDataArrayOfByteIndex++;
                	}
                }
            }

            // The sleep copy instead stops once the buffer is full and drops the rest of the
            // payload.
            if(dataType==SLEEP_DATA && mTmpSleepDataArrayOfByte != null){
                for(int i=3;i<transdatalength&&mTmpSleepDataArrayOfByteIndex<mTmpSleepDataArrayOfByte.length;i++){
                    mTmpSleepDataArrayOfByte[mTmpSleepDataArrayOfByteIndex]=transDataByte[i];
                    mTmpSleepDataArrayOfByteIndex++;
                }
            }
        }

        // 同步一天的第一包数据时记录日期并重置接收状态
        if (mOneDayFirstPackage) {
            // A new day means the transfer is not finished, so mAllDataOk stays false until serial
            // 255. index is 1 here, so 0xfe goes into mReceiveStaus[7].
            this.mAllDataOk =false;
            if (index + 6 < mReceiveStaus.length) {
                mReceiveStaus[index + 6] = (byte) 0xfe;
            }

            // The year byte is an offset from 2000, which is added when the date string is built.
            mStepDataYear = (transDataByte[10] & 0xff);
            mStepDataMonth = (transDataByte[11] & 0xff);
            mStepDataDate = (transDataByte[12] & 0xff);

            // Bytes 3-4 give the day's payload size in bytes. At 17 payload bytes per package, 96
            // bytes need 96/17 = 5 full packages plus one partial, so 6. The loop then clears bits
            // 5 to 119 of the bitmap, which holds 120 bits in 15 bytes.
            int totalOnePackDataNum = ((transDataByte[3] << 8) & 0xff00) | (transDataByte[4] & 0xff);

            int totalPackageSize = totalOnePackDataNum / 17 + (totalOnePackDataNum % 17 == 0 ? 0 : 1);
            int startIndex = totalPackageSize - 1;
            for (int i = startIndex; i < 120 && i / 8 < mReceiveStaus.length; i++) {
                mReceiveStaus[i / 8] = (byte) (mReceiveStaus[i / 8] & (~(1 << i % 8)));
            }
        } else if (mPackageSn == 255) {// all data transfer is complete.
            DebugUtil.logBle("allday over!");

            // Serial 255 ends the whole transfer: the current kind's buffer is converted and
            // replaced with an empty one, and both done flags are set.
            if (dataType==SPORT_DATA) {
                convertSaveSportData();
                mTmpSportDataArrayOfByteIndex = 0;
                // convertSaveSportData has just set mStepTimeInterval to 30, so this allocates 96
                // bytes.
                mTmpSportDataArrayOfByte = new byte[(24 * 60 * 2) / mStepTimeInterval];

                DebugUtil.logBle("同步计步数据完成！");
            }

            if(dataType == SLEEP_DATA){
                converSleepData();
                mTmpSleepDataArrayOfByte=new byte[24*3*16];//清空
                mTmpSleepDataArrayOfByteIndex=0;
                DebugUtil.logBle("同步睡眠数据完成！");
            }
            this.mOneDayDataOk=true;
            this.mAllDataOk = true;//保存的所有数据

        } else if (mPackageSn == 254) {//解析完成一天的数据
            // Serial 254 closes one day only: its records are converted and the buffer is reset,
            // but mAllDataOk is left false so that the next day's serial-1 package can follow. The
            // logged record count assumes two bytes per sport record.
            String date = String.valueOf(mStepDataYear + 2000) + intToString(mStepDataMonth) + intToString(mStepDataDate);
            DebugUtil.logBle(date + " oneday over! recordNum:" + mTmpSportDataArrayOfByteIndex / 2);
            if(dataType==SPORT_DATA) {
                convertSaveSportData();
                mTmpSportDataArrayOfByteIndex = 0;
                mTmpSportDataArrayOfByte = new byte[(24 * 60 * 2) / mStepTimeInterval];
            }
            if (dataType == SLEEP_DATA) {
                converSleepData();
                mTmpSleepDataArrayOfByte = new byte[24 * 3 * 16];//清空
                mTmpSleepDataArrayOfByteIndex = 0;
            }
            this.mOneDayDataOk = true;
        }
        return 0;
    }

    /**
     * Reads the sleep buffer as 4-byte records: a two-byte big-endian start time, a duration and a
     * state. The loop adds 3 and then 1 more. Bytes 0x01,0x68,0x1E,0x02 give start 360, duration
     * 30 and state 2. At most 288 records are read, each only if its fourth byte lies inside the
     * buffer.
     */
    public void converSleepData(){
        //288条记录
        int recordNum=0;
        int[][] mTempSleepDataArray = new int[288][3];
        for (int i = 0; i < mTmpSleepDataArrayOfByteIndex && i + 3 < mTmpSleepDataArrayOfByte.length && recordNum < mTempSleepDataArray.length; i+=3) {
            int startTime = ((mTmpSleepDataArrayOfByte[i] << 8) & 0xff00) | (mTmpSleepDataArrayOfByte[i + 1] & 0xff);
            int sleepDuration =  (mTmpSleepDataArrayOfByte[i + 2]) & 0xff;
            int sleepState =  (mTmpSleepDataArrayOfByte[i + 3]) & 0xff;
            mTempSleepDataArray[recordNum][0]=startTime;
            mTempSleepDataArray[recordNum][1]=sleepDuration;
            mTempSleepDataArray[recordNum][2]=sleepState;
            recordNum++;
            i++;
        }

        // Setting the shared interval to 5 gives 1440 / 5 = 288 slots, exactly the rows of the
        // temporary array. It also overwrites the interval that the sport path reads.
        mStepTimeInterval=5;
        int timeInterval = mStepTimeInterval;

        int onedaydatanum = 24 * 60 / timeInterval;

        String deviceId = Keeper.getDeviceId(mContext);

        for (int j = 0; j < onedaydatanum; j++) {
            String date = String.valueOf(mStepDataYear + 2000) + intToString(mStepDataMonth) + intToString(mStepDataDate);
            int startTime = mTempSleepDataArray[j][0];
            int sleepDuration = mTempSleepDataArray[j][1];
            int sleepState = mTempSleepDataArray[j][2];

            // Rows never filled stay zero, so a zero duration marks an empty slot and is skipped.
            // Each kept record carries the day's date plus its own startTime.
            if (sleepDuration > 0) {
                DeviceSleepData deviceSleepData = new DeviceSleepData();
                deviceSleepData.dateTime = date;
                deviceSleepData.deviceId = deviceId;
                deviceSleepData.sleepDuration = sleepDuration;
                deviceSleepData.sleepState = sleepState;
                deviceSleepData.startTime=startTime;
                this.syncSleepDataResult.add(deviceSleepData);
            }
        }

        String date = String.valueOf(mStepDataYear + 2000) + intToString(mStepDataMonth) + intToString(mStepDataDate);

    }

    /**
     * Reads the sport buffer as two-byte big-endian step counts and turns the first 48 into
     * half-hour DeviceSportData records. The temporary array has 1440/interval rows, using the
     * interval from the day's first package. An interval of 60 gives only 24 rows, so the guards
     * below keep reads and writes inside the array and treat missing slots as 0 steps.
     */
    public void convertSaveSportData(){

        int index=0;
        int recordNum=0;
        int[][] mTempSportDataArray = new int[1440 / mStepTimeInterval][1];
        StringBuilder sb=new StringBuilder();
        int todaystep = 0;
        // The loop body adds 1 to i again, so i moves two bytes per count; bytes 0x00,0xC8 give
        // 200 steps.
        for (int i = 0; i + 1 < mTmpSportDataArrayOfByte.length; i ++) {
            int count = ((mTmpSportDataArrayOfByte[i] << 8) & 0xff00) | (mTmpSportDataArrayOfByte[i + 1] & 0xff);
            sb.append(Integer.toHexString(count));
            if(recordNum<48 && recordNum<mTempSportDataArray.length){
            	mTempSportDataArray[recordNum][0] = count;
            }
            recordNum++;
            i++;
            if (index % 17 == 0) {
                System.out.println();
            }
            index++;

            todaystep += count;
        }
        // The interval is fixed at 30 from here on, so 48 slots are emitted whatever interval the
        // device reported.
        mStepTimeInterval=30;

        int timeInterval = mStepTimeInterval;
        int onedaydatanum = 24 * 60 / timeInterval;//每天多少组数据

        getHourMinute(onedaydatanum);

        int onedaytotalstep = 0;

        String deviceId = Keeper.getDeviceId(mContext);

        for (int j = 0; j < onedaydatanum; j++) {
            // The timestamp is the date followed by the slot's hour and minute from getHourMinute;
            // slots with zero steps produce no record.
            String date = String.valueOf(mStepDataYear + 2000) + intToString(mStepDataMonth) + intToString(mStepDataDate) + intToString(mRecordDataHour[j]) + intToString(mRecordDataMinute[j]);
            String sport_type = "01";
            int sportStep = j < mTempSportDataArray.length ? mTempSportDataArray[j][0] : 0;
            onedaytotalstep += sportStep;
            if (sportStep > 0) {
                DeviceSportData deviceDailyData = new DeviceSportData();

                deviceDailyData.deviceId = deviceId;
                deviceDailyData.sportStep = sportStep;
                deviceDailyData.sportTime = date;
                deviceDailyData.sportType = sport_type;

                this.syncSportDataResult.add(deviceDailyData);
            }
        }
        String date = String.valueOf(mStepDataYear + 2000) + intToString(mStepDataMonth) + intToString(mStepDataDate);
        DebugUtil.logBle("日期：" + date + " 总共是 " + onedaytotalstep+"步");
                
    }

    /**
     * Labels each of num half-hour slots by its end time: slot 0 is 0:30, slot 1 is 1:00, and slot
     * 47 is 1440 minutes, that is hour 24, minute 0. The inherited hour and minute arrays must
     * hold at least num entries.
     */
    public void getHourMinute(int num) {


        int minute = 30;
        for (int i = 0; i < num; i++) {
            int hour = minute / 60;
            int newminute = minute % 60;
            mRecordDataHour[i] = hour;
            mRecordDataMinute[i] = newminute;
            minute = minute + 30;

        }
    }


    /**
     * Handles the device-info reply (0x5B, 0x01). The log line reads bytes 0-2 before any check,
     * so the array needs at least three bytes. Only serial 0 carries data; any other serial is
     * just recorded and 0 is returned.
     */
    @Override
    public int parseSyncParamsResponse(byte[] value) {

        DebugUtil.logBle("ParseSyncParameterRespond:" + value[0] + " " + value[1] + " " + value[2]);
        byte CMD_BTLE_VECTOR_UPDATE = 0x5B;
        byte CMD_RSP_GET_INFO = 0x01;
        
        if (value[0] != CMD_BTLE_VECTOR_UPDATE || value[1] != CMD_RSP_GET_INFO) {
            return -1000;
        }

        mPackageSn =(value[2] & 0xff);
         if(value[2]  == 0x0){
            if (value.length < 20) {
                return -1000;
            }
            //deviceid + firmware_version +device type

              int mFirmWareVersion=((value[13] << 8) & 0xff00) | (value[14] & 0xff);
              String deviceId="";
              // Bytes 3-9 form the device id as hex values joined by "-", without zero padding, so
              // bytes 0x0A,0x1B give "a-1b".
              for(int i=3;i<10;i++){
                  if(i==9){
                      deviceId += Integer.toHexString(value[i] & 0xff);
                  }else{
                      deviceId+=Integer.toHexString(value[i]&0xff)+"-";
                  }

              }

            DebugUtil.logBle("SyncParams get deviceid success :deviceId："+deviceId);

            DebugUtil.logBle("SyncParams get deviceid mFirmWareVersion："+mFirmWareVersion);
            
            if(!deviceId.equals("")){
            	 Keeper.setDeviceId(mContext,deviceId);
            }else{
            	Keeper.setDeviceId(mContext,Keeper.getBindDeviceMacAddress(mContext));
            }
           
            Keeper.setDeviceRomVersion(mContext, String.valueOf(mFirmWareVersion));

            //获取协议版本号
            int protolcol_version = ((value[11] << 8) & 0xff00) | (value[12] & 0xff);
            // The protocol version comes from bytes 11-12 and the firmware version from bytes
            // 13-14. Each is big-endian and stored in Keeper as a decimal string.
            Keeper.setProtocolVersion(mContext, String.valueOf(protolcol_version));

            //获取device type
            byte[] device_type_array = new byte[5];
            device_type_array[0] = value[15];
            device_type_array[1] = value[16];
            device_type_array[2] = value[17];
            device_type_array[3] = value[18];
            device_type_array[4] = value[19];
            // The five device-type bytes are decoded with the platform default charset.
            String device_type = new String(device_type_array);
            Keeper.setDeviceType(mContext, device_type);
            deviceInfo.device_type = device_type;//更新当前的device type
            deviceInfo.deviceId = deviceId;//更新设备ID
            deviceInfo.firmware_version = mFirmWareVersion;//更新设备版本号
            deviceInfo.protocol_version = protolcol_version+"";//更新协议版本号
            
            return 0;

        } else {

            return 0;
        }

    }

    /**
     * Accepts only the interval-change reply (0x5B, 0x02) and keeps its serial; nothing else in
     * the frame is read.
     */
    @Override
    public int parseSetTimeIntervalRespone(byte[] value) {

        DebugUtil.logBle("ParseSetIntervalRespond:" + value[0] + " " + value[1] + " " + value[2]);
        byte CMD_BTLE_VECTOR_UPDATE = 0x5B;
        byte CMD_RSP_GET_INFO = 0x02;
        if (value[0] == CMD_BTLE_VECTOR_UPDATE && value[1] == CMD_RSP_GET_INFO) {
            mPackageSn =(value[2] & 0xff);
            return 0;
        } else {

            return -1000;
        }
    }


    /**
     * Handles the firmware-query reply (0x5B, 0x10), whose layout differs from the device-info
     * reply. Firmware is in bytes 3-4, an eight-byte device id in bytes 5-12, the protocol version
     * in 13-14 and the device type in 15-19. Serial 0 needs the full 20 bytes; other serials only
     * record the serial.
     */
    @Override
    public int pareseQueryFirmwareVersionResponse(byte[] value) {

    	  if(value[0] == (byte)0x5B&&value[1] == (byte)0x10) {
              mPackageSn = value[2];
              if(value[2] == (byte) 0x00) {
                  if (value.length < 20) {
                      return -1000;
                  }
                  int mFirmWareVersion=((value[3] << 8) & 0xff00) | (value[4] & 0xff);
                  String deviceId = "";
                  for (int i = 5; i < 13; i++) {
                      if(i==12){
                          deviceId += Integer.toHexString(value[i] & 0xff);
                      }else{
                          deviceId+=Integer.toHexString(value[i]&0xff)+"-";
                      }

                  }

                     DebugUtil.logBle("get deviceid success :deviceId：" + deviceId);

                  DebugUtil.logBle("get deviceid mFirmWareVersion：" + mFirmWareVersion);
                  
                  if(!deviceId.equals("")){
                	  Keeper.setDeviceId(mContext,deviceId);
                  }else{
                  	Keeper.setDeviceId(mContext,Keeper.getBindDeviceMacAddress(mContext));
                  }
                  Keeper.setDeviceRomVersion(mContext, String.valueOf(mFirmWareVersion));

                  //获取device type
                  byte[] device_type_array = new byte[5];
                  device_type_array[0] = value[15];
                  device_type_array[1] = value[16];
                  device_type_array[2] = value[17];
                  device_type_array[3] = value[18];
                  device_type_array[4] = value[19];
                  String device_type = new String(device_type_array);
                  Keeper.setDeviceType(mContext, device_type);
                  deviceInfo.device_type = device_type;


                  //获取协议版本号
                  int protolcol_version = ((value[13] << 8) & 0xff00) | (value[14] & 0xff);
                  
                    deviceInfo.deviceId = deviceId;//更新设备ID
                    deviceInfo.firmware_version = mFirmWareVersion;//更新设备版本号
                  deviceInfo.protocol_version = protolcol_version+"";//更新协议版本号
                  Keeper.setProtocolVersion(mContext, String.valueOf(protolcol_version));

                  return 0;
              }else{
                  return 0;
              }
          }else{
              return -1000;
          }

    }
    
	/**
	 * Routes an upgrade reply by the inherited pareseCmdResponseType: 80001 is start, 80002 is
	 * package sent and 80003 is next package. Any other value returns 0 without parsing.
	 */
	@Override
	public int parseUpdateResponseData(byte[] value) {
		int retVal = 0;
		switch(pareseCmdResponseType)
		{
			case 80001:
				{
					retVal = this.parseStartUpgradeResponse(value);
					break;
				}
			case 80002:
				{
					retVal = this.parseUpgradeSendPackageResponse(value);
					break;
				}
			case 80003:
				{
					retVal = this.parseUpgradeNextPackageResponse(value);
					break;
				}
		}
		return retVal;
	}
	/**
	 * Start-upgrade reply (0x5B, 0x11). Byte 3 is stored as the upgrade state, and the
	 * sent-package counter restarts at 0.
	 */
	public int parseStartUpgradeResponse(byte[] value) {
        DebugUtil.logBle("startRsp:" + Helper.bytesToHexString(value));
        if (value[0] == 0x5B && value[1] == 0x11) {
            mPackageSn = value[2];
            mUpgradeState = (value[3] & 0xff);
            mSendPackageNum = 0;
            return 0;
        } else {
            return -1000;
        }
    }
	public int parseUpgradeSendPackageResponse(byte[] value) {
        DebugUtil.logBle("sendPackageRsp:" + Helper.bytesToHexString(value));
        // The flag is cleared before the header check, so it is false even when the reply is
        // rejected.
        mReTransferDataFlag = false;
        if (value[0] == 0x5B && value[1] == 0x05) {
            mPackageSn = value[2];
            mSendPackageNum = ((value[3] << 8) & 0xff00) | (value[4] & 0xff);
            DebugUtil.logBle("--package num: " + mSendPackageNum);

            // Bytes 5-19 are 15 status bytes (120 bits), copied into mReceiveStaus before
            // convertRetransDataPackageNum is called. A frame too short for them returns -100,
            // distinct from the -1000 for a wrong header.
            if (value.length >= 20) {
                for (int i = 0; i < 15; i++) {
                    mReceiveStaus[i] = value[i + 5];
                }
                convertRetransDataPackageNum();

            } else {
                return -100;
            }
        } else {
            return -1000;
        }

        return 0;

    }
	public int parseUpgradeNextPackageResponse(byte[] value) {
        DebugUtil.logBle("nextPackageResponse:" + Helper.bytesToHexString(value));
        // Prints each byte as two hex digits. The byte is sign-extended, ORed into 0xffffff00, and
        // the last two of the eight digits are kept, so 0x05 prints "05" and -1 prints "ff".
        for(int i=0;i<value.length;i++)
        {
        	System.out.print(" "+Integer.toHexString(0xffffff00 | value[i]).substring(6));
        }
        DebugUtil.logBle("");
        // This reply is headed 0x5A rather than 0x5B. A package number of 0xFFFF means the device
        // has received everything; any other value asks for the next package.
        if (value[0] == 0x5A && value[1] == 0x06) {
            mPackageSn = value[2];
            mSendPackageNum = ((value[3] << 8) & 0xff00) | (value[4] & 0xff);
            if (value[3] == (byte) 0xff && value[4] == (byte) 0xff) {
                DebugUtil.logBle("---:mAllPackageReceivOver = true");
                mAllPackageReceivOver = true;
            } else {
                DebugUtil.logBle("---:mNextPackageRequest = true");
                mNextPackageRequest = true;
            }

        } else {
            return -1000;
        }
        return 0;
    }

    /**
     * Builds an outgoing command frame from a Byte command code and, for most codes, a byte[]
     * payload as the second argument. Code 0x02 takes an Integer interval instead, which is why it
     * is left out of the payload cast.
     */
    @Override
    public byte[] createCmdArrayOfByte(Object... paramsArrayOfObject){
        byte cmdType=(Byte)paramsArrayOfObject[0];
        byte[] paramArrayOfByte=null;

        //0x01-获取设备信息
        //0x02-更新同步运动数据时间间隔指令
        //0x03-同步运动数据
        //0x07-同步睡眠数据

        if(cmdType!=0x5b&&cmdType!=0x02&&paramsArrayOfObject.length>1){
            paramArrayOfByte=(byte[])paramsArrayOfObject[1];
        }

        // The default frame is 20 bytes: 0x5A, the command, serial 0, then the payload. A code
        // that matches no case leaves byte 1 as 0.
        byte[] cmdArrayOfByte=new byte[20];
        cmdArrayOfByte[0]=0x5a;
        cmdArrayOfByte[2]=0x00;
        switch(cmdType){

            case 0x01:

                cmdArrayOfByte[1]=0x01;
                break;

            // 0x10 is a bare three-byte frame, so the payload loop below copies nothing into it.
            case 0x10:
                cmdArrayOfByte = new byte[3];
                cmdArrayOfByte[0]=0x5a;
                cmdArrayOfByte[1]=0x10;
                break;

            case 0x11:
            	cmdArrayOfByte[1]=0x11;
            	break;
            	
            case 0x02:
                int timeinterval=(Integer)paramsArrayOfObject[1];
                cmdArrayOfByte = new byte[4];
                cmdArrayOfByte[0]=0x5a;
                cmdArrayOfByte[1]=0x02;
                // The interval is cast to a byte, keeping only its low 8 bits.
                cmdArrayOfByte[3]= (byte) timeinterval;
                break;

            case 0x03:
                cmdArrayOfByte[1]=0x03;
                break;


            case 0x07:
                cmdArrayOfByte[1]=0x07;
                break;

        }

        // Payload byte k goes to frame byte k+3. Payload past the frame's end is dropped, and a
        // short payload leaves trailing zeros: command 0x03 with {0x01,0x02} gives 5A 03 00 01 02
        // followed by 15 zeros.
        if(paramArrayOfByte!=null&&paramArrayOfByte.length>0) {
            for (int i=3;i<cmdArrayOfByte.length;i++) {
                if(i-3<paramArrayOfByte.length){
                    cmdArrayOfByte[i] = paramArrayOfByte[i-3];
                }
            }
            return cmdArrayOfByte;
        }else{
            return cmdArrayOfByte;
        }

    }



    /**
     * The command byte that the set and query remind builders below write in byte 1.
     */
    public static final byte CMD_REMIND = 0x14;
    public static final byte CMD_REBOOT_OR_RESET_DEVICE = 0x0f;//重启和重置

    public static final byte RESET_ALL_CONTENT_AND_REBOOT = 0x0;
    public static final byte ONLY_REBOOT = 0x1;


    /**
     * Values 0 and 1 match what the set and query builders write in byte 3 of a 0x14 frame.
     */
    public static final byte CMD_APP_SET_REMIND = 0;//设置提醒
    public static final byte CMD_APP_QUERY_REMIND = 1;//查询提醒信息

    public static final byte QUERY_LAST_CMD_ACITON_RESULT = 2;// 查询指定的某条提醒执行结果的指令

    /**
     * 21 is 0x15, the command byte that createSendShortRemindCmdArrayOfByte writes.
     */
    public static final byte CMD_MSG_REMIND = 21;


    public static final byte DRINGK_REMIND = 1;
    public static final byte LONG_SITTING_REMIND = 2;
    public static final byte ALARM_REMIND = 3;

    public static final byte CLEAN_SPORT_DATA=3;
    public static final byte CLEAN_SLEEP_DATA=4;


    /**
     * 来电、短信提醒类型
     */
    public static final byte CALL_REMIND_TYPE = 1;
    public static final byte SMS_REMIND_TYPE = 2;

    /**
     * QQ、微信、长消息提醒类型
     */
    public static final byte QQ_MSG_REMIND_TYPE = 3;
    public static final byte WEIXIN_MSG_REMIND_TYPE = 4;
    /**
     * As a byte, -1 goes on the wire as 0xFF.
     */
    public static final byte LONG_MSG_REMIND_TYPE = -1;


    /**
     * Builds the frame 5A 14 00 00 followed by the parameter's bytes from byte 4. 16 bytes fit,
     * and a longer parameter array throws ArrayIndexOutOfBoundsException.
     */
    public byte[] createSetRemindCmdArrayOfByte(BaseRemindParam baseRemindParam){

        byte[] baseRemindParamByteArray=new byte[20];

        baseRemindParamByteArray[0]=0x5a;
        baseRemindParamByteArray[1]=0x14;
        baseRemindParamByteArray[2]=0x00;
        baseRemindParamByteArray[3]=0x00;


        byte[] paramArray = baseRemindParam.toByteArrayParam();

        for (int i = 0; i < paramArray.length; i++) {
            baseRemindParamByteArray[i+4]=paramArray[i];
        }

        return baseRemindParamByteArray;
    }

    /**
     * In the query frame, byte 3 is 1, byte 4 is the remind type and byte 5 is the series number
     * cut to its low 8 bits, so 300 becomes 44.
     */
    public byte[] createQueryRemindCmdArrayOfByte(byte remindType,int remindSeried){
        byte[] baseRemindParamByteArray=new byte[20];

        baseRemindParamByteArray[0]=0x5a;
        baseRemindParamByteArray[1]=0x14;
        baseRemindParamByteArray[2]=0x00;
        baseRemindParamByteArray[3]=CMD_APP_QUERY_REMIND;

        baseRemindParamByteArray[4]=remindType;
        baseRemindParamByteArray[5]=(byte)remindSeried;

        return baseRemindParamByteArray;
    }

    /**
     * 设置手表的QQ微信短信来电等信息
     */
    public byte[] createSendShortRemindCmdArrayOfByte(byte msgRemindType, byte[] msgContentArray){

        // Byte 3 holds the message type and byte 4 stays zero. Content starts at byte 5, so at
        // most 15 bytes fit, and more throws ArrayIndexOutOfBoundsException.
        byte[] baseRemindParamByteArray=new byte[20];

        baseRemindParamByteArray[0]=0x5a;
        baseRemindParamByteArray[1]=(byte)0x15;
        baseRemindParamByteArray[2]=0x00;
        baseRemindParamByteArray[3]=msgRemindType;

        for(int i=0;i<msgContentArray.length;i++){
            baseRemindParamByteArray[5+i]=msgContentArray[i];
        }

        return baseRemindParamByteArray;
    }

}
