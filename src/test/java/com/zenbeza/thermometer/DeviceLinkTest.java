/*
 * Follows a thermometer from a scan to a live link and on to a raised alert, driving the real
 * screens against the device object reached through the hosted BLE service. Tests accept the main
 * screen's prompt, follow the Intent it starts, build the next activity from that Intent, and
 * advance the main looper so connect attempts and timeouts get to run. openConnecting and shows
 * wrap the connecting screen and poll its status text. tearDown stops the application's
 * check-temperature task so it does not keep running after a test.
 */
package com.zenbeza.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.hw.bleservice.VLBleServiceManager;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.momoto.R;
import com.zenbeza.standin.BleDeviceStandIn;
import com.zenbeza.thermometer.activity.MainFragmentActivity;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.model.RemindModel;
import com.zenbeza.thermometer.util.StorageUtil;
import com.zenbeza.thermometer.view.BaseRemindDialog;
import com.zenbeza.thermometer.view.RemindAlertDialog;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {

    private static final String ADDRESS = "AA:BB:CC:DD:EE:02";

    private Application app;
    private BleDeviceStandIn device;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Pausing the choreographer ties view frames to the looper clock, so idling does not spin
        // on animations that never end.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        device = new BleDeviceStandIn(ADDRESS, "Thermometer");
        TestSupport.hostBleService(app);
    }

    @After
    public void tearDown() {
        ((ThermometerApplication) app).stopCheckTemperatureTask();
    }

    private ConnectingDeviceActivity openConnecting() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectingDeviceActivity.class.getName(), intent.getComponent().getClassName());
        ConnectingDeviceActivity connecting = Robolectric.buildActivity(ConnectingDeviceActivity.class, intent)
                .setup().get();
        // Five seconds of looper time let the connecting screen begin its attempt before shows
        // polls the status text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return connecting;
    }

    private boolean shows(ConnectingDeviceActivity connecting, int text, long timeoutMs) throws InterruptedException {
        final TextView msg = (TextView) connecting.findViewById(R.id.connecting_msg);
        // Resolves the string on each poll and compares it with the view's current text until they
        // match or the timeout passes.
        return TestSupport.idleUntil(() -> app.getString(text).equals(msg.getText().toString()), timeoutMs);
    }

    @Test
    public void aScanListsTheThermometerAndPickingItBindsItOnceConnected() throws Exception {
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        TestSupport.clickInLatestDialog(R.id.ok);
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The main screen's ok opens CaptureActivity in Bluetooth mode, chosen through the
        // cameraOrBluetooth extra.
        assertEquals("bluetooth", scan.getStringExtra("cameraOrBluetooth"));

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        device.advertise();
        device.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) capture.findViewById(R.id.device_list);
        // Two advertisements from the same address must yield a single list row.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);

        // Picking the row stores the address as bound before the connecting screen is built.
        assertEquals(ADDRESS, Keeper.getBindDeviceMacAddress(app));
        assertTrue(shows(openConnecting(), R.string.connected, 8000));
        assertTrue(VLBleServiceManager.getInstance().getVLBleService().isConnected());
    }

    @Test
    public void aFailedConnectionOffersTheRetry() throws Exception {
        device.setInRange(false);
        Keeper.setBindDeviceMacAddress(app, ADDRESS);
        TestSupport.appInForeground(app);
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        TestSupport.clickInLatestDialog(R.id.ok);
        ConnectingDeviceActivity connecting = openConnecting();
        // While out of range the attempt must end on connect_fail within 12 s and leave a
        // BaseRemindDialog offering the retry.
        assertTrue(shows(connecting, R.string.connect_fail, 12000));
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry instanceof BaseRemindDialog && retry.isShowing());

        // The device is back in range before ok is pressed, so the retried attempt can succeed;
        // five seconds of looper time let it start.
        device.setInRange(true);
        TestSupport.clickInLatestDialog(R.id.ok);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shows(connecting, R.string.connected, 8000));
    }

    @Test
    public void aReadingAboveTheHighThresholdRaisesTheAlertOnce() throws Exception {
        Keeper.setBindDeviceMacAddress(app, ADDRESS);
        KeepInfo.setRemindAlert(app, "high_alert_0", true);
        // The high remind model is stored under high_tem_alert_0, the key the first-launch test
        // reads the high threshold from.
        StorageUtil.writeSerialObject(app, RemindModel.initHighRemindModelData(app, 0), "high_tem_alert_0");
        TestSupport.appInForeground(app);
        ThermometerApplication application = (ThermometerApplication) app;
        // The listener is started directly rather than through the screens. The check below waits
        // until the task is running and the link is up.
        application.startListenTemperatureChange();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(TestSupport.idleUntil(() -> application.checkTemperatureTask.isRunning()
                && VLBleServiceManager.getInstance().getVLBleService().isConnected(), 3000));

        // The first reading starts a quiet time of 25 s in which no alert is raised.
        device.sendReading(38.5f, 90);
        // The half-second idle lets the first reading be handled. The sleep that follows is real
        // time, not looper time, so the 25 s quiet period passes on the system clock.
        TestSupport.idleUntil(() -> false, 500);
        Thread.sleep(25000);
        device.sendReading(38.6f, 90);
        device.sendReading(38.7f, 90);
        // Two readings above the threshold after the quiet time must produce exactly one
        // RemindAlertDialog. The extra idle gives a second alert the chance to appear before the
        // final count.
        assertTrue(TestSupport.idleUntil(() -> alertDialogs() > 0, 3000));
        TestSupport.idleUntil(() -> false, 500);
        assertEquals(1, alertDialogs());
    }

    private int alertDialogs() {
        int n = 0;
        // Counts every RemindAlertDialog that ShadowDialog recorded as shown in this test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RemindAlertDialog) {
                n++;
            }
        }
        return n;
    }
}
