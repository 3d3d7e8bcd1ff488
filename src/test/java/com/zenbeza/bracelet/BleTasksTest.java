/*
 * Drives the bracelet, water-cup, remote-control and temperature-check BLE tasks against the
 * device object built in setUp, and checks both what reaches the device and what the tasks report
 * back. Each task gets a BleCallBack whose main-looper Handler appends every message's what and
 * obj to messages. Assertions therefore read results in arrival order, and await polls with
 * TestSupport.idleUntil until a given what appears. setUp resets singletons, stores the bound
 * address and hosts the BLE service. Tests that need a live link call bindAndConnect first, and
 * tearDown unbinds the service again.
 */
package com.zenbeza.bracelet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenbeza.bracelet.bean.DeviceSleepData;
import com.zenbeza.bracelet.bean.DeviceSportAndSleepData;
import com.zenbeza.bracelet.bean.DeviceSportData;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.BleCheckTemperatureTask;
import com.zenbeza.bracelet.bletask.BleSendLongMsgRemindTask;
import com.zenbeza.bracelet.bletask.BleSyncNewDeviceDataTask;
import com.zenbeza.hw.bleservice.VLBleServiceManager;
import com.zenbeza.hw.bleservice.profile.TemperatureGattAttributes;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.remotecontrol.bletask.BleSendShortCommandTask;
import com.zenbeza.standin.BleDeviceStandIn;
import com.zenbeza.watercup.bletask.BleSyncWaterCupParams;
import com.zenbeza.thermometer.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleTasksTest {

    /**
     * The device object is built with this address and setUp stores it as the bound address, so
     * both refer to the same device.
     */
    private static final String ADDRESS = "11:22:33:44:55:66";

    private Application app;
    /** what and obj of each message, in arrival order */
    private final List<Object[]> messages = new ArrayList<Object[]>();
    /**
     * Its Handler posts to the main looper, so a message becomes visible only after the looper
     * runs it; this is why await idles the looper instead of reading messages once.
     */
    private BleCallBack callBack;
    private BleDeviceStandIn device;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        callBack = new BleCallBack(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.what is autoboxed to Integer here, which is why find and lastProgress cast
                // m[0] back before comparing.
                messages.add(new Object[] { msg.what, msg.obj });
            }
        });
        device = new BleDeviceStandIn(ADDRESS, "Thermometer");
        Keeper.setBindDeviceMacAddress(app, ADDRESS);
        TestSupport.hostBleService(app);
    }

    @After
    public void tearDown() {
        VLBleServiceManager.getInstance().unBindService(app);
    }

    private void bindAndConnect() throws InterruptedException {
        // Binding alone is not enough: the check waits up to 2000 ms for the service to exist and
        // report connected, and fails the test otherwise.
        VLBleServiceManager.getInstance().bindService(app, new TemperatureGattAttributes());
        assertTrue(TestSupport.idleUntil(() -> VLBleServiceManager.getInstance().getVLBleService() != null
                && VLBleServiceManager.getInstance().getVLBleService().isConnected(), 2000));
    }

    /** The obj of the first message with this what. */
    private Object await(int what, long timeoutMs) throws InterruptedException {
        // Fails with the missing what in the message if nothing arrives in time. On success find
        // runs again and returns the first match, not the latest.
        assertTrue("no message " + what, TestSupport.idleUntil(() -> find(what) != null, timeoutMs));
        return find(what)[1];
    }

    private Object[] find(int what) {
        for (Object[] m : messages) {
            // The scan starts from the oldest message, so repeats of a what resolve to the first
            // one. Tests also use a null result to assert that a message never came.
            if ((Integer) m[0] == what) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void losingTheLinkIsReported() throws Exception {
        bindAndConnect();
        BleCheckTemperatureTask task = new BleCheckTemperatureTask(app, callBack);
        task.work();
        // Message 1005 must arrive while the link is still up; 1004 is expected only after
        // device.disconnect().
        await(1005, 2000);
        device.disconnect();
        await(1004, 2000);
        task.stopTask();
    }

    @Test
    public void noLinkWithinTheConnectTimeIsReported() throws Exception {
        // The device is out of range, so no link can form.
        device.setInRange(false);
        VLBleServiceManager.getInstance().bindService(app, new TemperatureGattAttributes());
        BleCheckTemperatureTask task = new BleCheckTemperatureTask(app, callBack);
        task.work();
        Thread.sleep(300);
        // Advances the main looper clock 500 ms past CONNECT_TIME_OUT so the task's connect
        // timeout has elapsed; 1006 must then arrive and 1005 must never appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BleCheckTemperatureTask.CONNECT_TIME_OUT + 500));
        await(1006, 2000);
        assertEquals(null, find(1005));
        task.stopTask();
    }

    @Test
    public void aBraceletSyncEndsWithTheSportAndSleepRecordsTheDeviceSent() throws Exception {
        // With 48 slots per day each slot covers half an hour and is stamped with its end time.
        // Slot 0 becomes 00:30, and slot 17 becomes (17+1)*30 = 540 minutes, that is 09:00, as
        // asserted below.
        int[] steps = new int[48];
        steps[0] = 120;
        steps[17] = 3000;
        // May 8 lies before the requested range, so its 99 steps must not show up among the three
        // records.
        device.addSportDay(2024, 5, 8, new int[] { 99 });
        device.addSportDay(2024, 5, 9, steps);
        device.addSportDay(2024, 5, 10, new int[] { 7 });
        device.addSleepDay(2024, 5, 10, new int[][] { { 30, 12, 2 }, { 90, 6, 1 } });
        bindAndConnect();

        // Only the days asked for come over.
        new BleSyncNewDeviceDataTask(app, callBack, new java.util.GregorianCalendar(2024, 4, 9).getTime(),
                new java.util.GregorianCalendar(2024, 4, 10).getTime()).work();
        // GregorianCalendar months are zero-based, so month 4 above is May and the request covers
        // May 9 to May 10. The finish message carries the combined sport and sleep data.
        DeviceSportAndSleepData data = (DeviceSportAndSleepData) await(BleCallBack.MSG_FINISH, 15000);

        // Only non-zero slots become records. That gives three: 120 and 3000 from May 9, then 7
        // from May 10, in day and slot order.
        assertEquals(3, data.syncSportDataResult.size());
        DeviceSportData first = data.syncSportDataResult.get(0);
        assertEquals("202405090030", first.sportTime);
        assertEquals(120, first.sportStep);
        assertEquals("202405090900", data.syncSportDataResult.get(1).sportTime);
        assertEquals(3000, data.syncSportDataResult.get(1).sportStep);
        assertEquals(7, data.syncSportDataResult.get(2).sportStep);
        assertEquals("a3-a4-a5-a6-a7-a8-a9", first.deviceId);

        assertEquals(2, data.syncSleepDataResult.size());
        // Index 1 is the second sleep segment of May 10, {90, 6, 1}, whose values map in order to
        // start time, duration and state.
        DeviceSleepData sleep = data.syncSleepDataResult.get(1);
        assertEquals("20240510", sleep.dateTime);
        assertEquals(90, sleep.startTime);
        assertEquals(6, sleep.sleepDuration);
        assertEquals(1, sleep.sleepState);
        // A missing progress message maps to -1, so the assertion fails cleanly instead of
        // throwing; otherwise the last reported progress must be 100.
        assertEquals(100, find(BleCallBack.MSG_PROGRESS) == null ? -1 : lastProgress());
    }

    @Test
    public void aSyncWithNoSleepDaysStillHandsOverTheSportDays() throws Exception {
        device.addSportDay(2024, 5, 9, new int[] { 42 });
        bindAndConnect();
        // Uses the constructor without dates. The one sport day still comes over, and the sleep
        // list is empty rather than null.
        new BleSyncNewDeviceDataTask(app, callBack).work();
        DeviceSportAndSleepData data = (DeviceSportAndSleepData) await(BleCallBack.MSG_FINISH, 15000);
        assertEquals(1, data.syncSportDataResult.size());
        assertEquals(42, data.syncSportDataResult.get(0).sportStep);
        assertEquals(0, data.syncSleepDataResult.size());
    }

    /**
     * Keeps the obj of the final MSG_PROGRESS, so earlier, lower values are overwritten.
     */
    private int lastProgress() {
        int last = -1;
        for (Object[] m : messages) {
            if ((Integer) m[0] == BleCallBack.MSG_PROGRESS) {
                last = (Integer) m[1];
            }
        }
        return last;
    }

    @Test
    public void aSyncWithNoReplyFails() throws Exception {
        // There is no bindAndConnect here, so nothing answers. The task must report MSG_FAILED
        // with -101 within 8 s and never MSG_FINISH.
        new BleSyncNewDeviceDataTask(app, callBack).work();
        assertEquals(-101, await(BleCallBack.MSG_FAILED, 8000));
        assertEquals(null, find(BleCallBack.MSG_FINISH));
    }

    @Test
    public void theWaterCupParametersSyncAndTheRemoteCommandsReachTheDevice() throws Exception {
        bindAndConnect();
        new BleSyncWaterCupParams(app, callBack).work();
        assertEquals(0, await(BleCallBack.MSG_FINISH, 3000));
        // The parameter sync finishes with 0, and the first frame written carries 0x01 at index 1.
        assertEquals(0x01, device.getWrittenFrames().get(0)[1]);

        BleSendShortCommandTask remote = new BleSendShortCommandTask(app, callBack,
                new byte[] { 4, 1, 1, 0, (byte) 0xfc, (byte) 0xff }, new byte[] { 1, 2 });
        remote.work();
        // Only the first ten bytes of the written frame are compared. Index 3 follows the first
        // byte of the second array: 1 here, and 3 after the resend below.
        assertTrue(TestSupport.idleUntil(() -> device.getWrittenFrames().size() == 2, 2000));
        assertArrayEquals(new byte[] { 0x30, 0, 4, 1, 2, 1, 0, (byte) 0xfc, (byte) 0xff, 0x33 },
                java.util.Arrays.copyOf(device.getWrittenFrames().get(1), 10));
        remote.setAndSendCommandAgain(new byte[] { 5, 0, 0, 0, 0, 0 }, new byte[] { 3, 4 });
        assertTrue(TestSupport.idleUntil(() -> device.getWrittenFrames().size() == 3, 2000));
        assertEquals(3, device.getWrittenFrames().get(2)[3]);
        remote.stopTask();
        // isRunning is polled rather than checked once after stopTask, which gives the task up to
        // 2000 ms to wind down.
        assertTrue(TestSupport.idleUntil(() -> !remote.isRunning(), 2000));
    }

    @Test
    public void aShortMessageIsSentAndTheDeviceReplyFinishesIt() throws Exception {
        bindAndConnect();
        new BleSendLongMsgRemindTask(app, callBack, (byte) 2, "Hi".getBytes()).work();
        assertEquals((byte) 0, await(BleCallBack.MSG_FINISH, 3000));
        byte[] sent = device.getWrittenFrames().get(0);
        // The expected frame starts 0x5a, 0x15, 0, then the type byte 2 passed in, a 0, and the
        // raw bytes of the text. The device's reply makes MSG_FINISH carry byte 0.
        assertArrayEquals(new byte[] { 0x5a, 0x15, 0, 2, 0, 'H', 'i' }, java.util.Arrays.copyOf(sent, 7));
    }
}
