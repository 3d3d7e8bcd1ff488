/*
 * Checks BraceletNewDevice's parsing of reply frames and its building of command frames, with no
 * link involved. Replies are fed in as byte arrays built by frame. Results are read from the parse
 * return codes, from deviceInfo, from the isDeviceResponseError and mAllDataOk flags, and from the
 * device id stored through Keeper. Error cases each use a fresh device, so a flag set by one parse
 * cannot carry into the next check.
 */
package com.zenbeza.hw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenbeza.hw.bledevice.BraceletNewDevice;
import com.zenbeza.hw.bleservice.util.Helper;
import com.zenbeza.hw.bleservice.util.Keeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BraceletNewDeviceTest {

    private Application app;
    private BraceletNewDevice device;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        device = new BraceletNewDevice(app);
    }

    /**
     * Narrows each int to a byte, so values above 0x7f such as 0xff wrap to negative bytes, just
     * as they would arrive in a real frame.
     */
    private static byte[] frame(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void syncParamsReplyGivesDeviceIdFirmwareAndType() {
        // The seven bytes from index 3 become the device id as hyphen-joined hex without leading
        // zeros, so 0x0a gives "a" and the id reads a-1b-...-60. Bytes 0x02, 0x10 give firmware
        // 0x0210, the 3 before them is the protocol version, and the trailing ASCII is the device
        // type.
        byte[] reply = frame(0x5B, 0x01, 0x00, 0x0a, 0x1b, 0x2c, 0x3d, 0x4e, 0x5f, 0x60, 0, 0, 3,
                0x02, 0x10, 'B', 'A', 'N', 'D', '1');
        assertEquals(0, device.parseSyncParamsResponse(reply));
        assertEquals("a-1b-2c-3d-4e-5f-60", Keeper.getDeviceId(app));
        assertEquals(0x0210, device.deviceInfo.firmware_version);
        assertEquals("3", device.deviceInfo.protocol_version);
        assertEquals("BAND1", device.deviceInfo.device_type);

        // A frame led by 0x5A and a frame too short to hold the fields both yield -1000.
        assertEquals(-1000, device.parseSyncParamsResponse(frame(0x5A, 0x01, 0x00)));
        assertEquals(-1000, device.parseSyncParamsResponse(frame(0x5B, 0x01, 0x00, 1, 2)));
    }

    @Test
    public void firmwareQueryReplyReadsVersionBeforeTheId() {
        // Here the version 0x01, 0x07 comes before an eight-byte id, so the 0xff at the id's end
        // reads as ff. The 4 two bytes later is the protocol version.
        byte[] reply = frame(0x5B, 0x10, 0x00, 0x01, 0x07, 1, 2, 3, 4, 5, 6, 7, 0xff, 0, 4,
                'W', 'A', 'T', 'C', 'H');
        assertEquals(0, device.pareseQueryFirmwareVersionResponse(reply));
        assertEquals(0x0107, device.deviceInfo.firmware_version);
        assertEquals("1-2-3-4-5-6-7-ff", device.deviceInfo.deviceId);
        assertEquals("4", device.deviceInfo.protocol_version);
        assertEquals(-1000, device.pareseQueryFirmwareVersionResponse(frame(0x5A, 0x10, 0x00)));
    }

    @Test
    public void errorFramesMarkTheDeviceResponseAsFailed() {
        // A two-byte 0x5B frame still returns 0 but is flagged. An unknown lead byte returns -1000
        // and is flagged. A 0x5A frame with 0x0e in its third byte is flagged. A 0x5B frame of
        // type 0x07 followed by zeros marks all data received and is not an error.
        assertEquals(0, device.parseSportData(frame(0x5B, 0x03)));
        assertTrue(device.isDeviceResponseError);

        BraceletNewDevice other = new BraceletNewDevice(app);
        assertEquals(-1000, other.parseSportData(frame(0x11, 0x03, 0x02)));
        assertTrue(other.isDeviceResponseError);

        BraceletNewDevice third = new BraceletNewDevice(app);
        third.parseSportData(frame(0x5A, 0x03, 0x0e, 1, 1));
        assertTrue(third.isDeviceResponseError);

        BraceletNewDevice empty = new BraceletNewDevice(app);
        empty.parseSportData(frame(0x5B, 0x07, 0x00, 0, 0));
        assertTrue(empty.mAllDataOk);
        assertFalse(empty.isDeviceResponseError);
    }

    @Test
    public void theEightBitCheckValueFollowsEveryByte() {
        // Changing only the last character moves the result from 0xA1 to 0xFF, so the check value
        // depends on every byte.
        assertEquals(0xA1, Helper.CRC8("123456789".getBytes()));
        assertEquals(0xFF, Helper.CRC8("123456788".getBytes()));
    }

    @Test
    public void dataCommandsCarryTheDateBlock() {
        // The six-byte block is copied in after the three header bytes and the frame is 20 bytes
        // long; only its first ten bytes are compared. The int overload instead yields exactly
        // four bytes, ending in the value.
        byte[] cmd = device.createCmdArrayOfByte((byte) 0x03, new byte[] { 24, 5, 9, 24, 5, 15 });
        assertEquals(20, cmd.length);
        assertArrayEquals(frame(0x5a, 0x03, 0, 24, 5, 9, 24, 5, 15, 0), java.util.Arrays.copyOf(cmd, 10));
        assertArrayEquals(frame(0x5a, 0x02, 0, 30), device.createCmdArrayOfByte((byte) 0x02, 30));
    }
}
