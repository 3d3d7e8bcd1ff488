/*
 * Exercises the home tab of MainFragmentActivity against a bound device: live readings during a
 * check, the Celsius/Fahrenheit toggle, saving or discarding a result, locale-specific formatting,
 * the low-battery notice and switching users. Tests that need readings call
 * connectFromTheMainScreen first. It accepts the main screen's prompt, builds
 * ConnectingDeviceActivity from the started Intent and waits for the connected text.
 * startCheckAndRead then taps the check area, sends one reading and waits for the battery text.
 * Outcomes are inspected through text, lowBatteryDialogs and RecordOperate queries.
 */
package com.zenbeza.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.momoto.R;
import com.zenbeza.standin.BleDeviceStandIn;
import com.zenbeza.thermometer.activity.MainFragmentActivity;
import com.zenbeza.thermometer.database.entity.Record;
import com.zenbeza.thermometer.database.entity.UserInfo;
import com.zenbeza.thermometer.database.op.RecordOperate;
import com.zenbeza.thermometer.database.op.UserInfoOperate;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.view.BaseOneButtonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeCheckTest {

    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";

    private Application app;
    private BleDeviceStandIn device;
    /**
     * Assigned by connectFromTheMainScreen or directly by a test. text and startCheckAndRead read
     * from it, so one of these must run first.
     */
    private MainFragmentActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // The connecting screen's waves repeat without end: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        device = new BleDeviceStandIn(ADDRESS, "Thermometer");
        Keeper.setBindDeviceMacAddress(app, ADDRESS);
        TestSupport.hostBleService(app);
    }

    @After
    public void tearDown() {
        ((ThermometerApplication) app).stopCheckTemperatureTask();
    }

    /** The main screen offers to connect the bound thermometer; connecting goes through its screen. */
    private void connectFromTheMainScreen() throws InterruptedException {
        // The ok click accepts the dialog the main screen shows on start, which starts the
        // connecting screen.
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        TestSupport.clickInLatestDialog(R.id.ok);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectingDeviceActivity.class.getName(), intent.getComponent().getClassName());
        ConnectingDeviceActivity connecting = Robolectric.buildActivity(ConnectingDeviceActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        final TextView msg = (TextView) connecting.findViewById(R.id.connecting_msg);
        // Polls up to 8 s for the connected string and fails the test if the link never forms.
        assertTrue(TestSupport.idleUntil(() -> app.getString(R.string.connected).equals(msg.getText().toString()), 8000));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void startCheckAndRead(float celsius, int battery) throws InterruptedException {
        main.findViewById(R.id.check_temp_layout).performClick();
        device.sendReading(celsius, battery);
        // Waits until the power view shows battery + "%", for example 80%, as proof that the
        // reading reached the screen.
        assertTrue(TestSupport.idleUntil(() -> text(R.id.power).equals(battery + "%"), 3000));
    }

    @Test
    public void aLiveReadingShowsDuringACheckAndIsSavedRoundedOrDiscarded() throws Exception {
        connectFromTheMainScreen();

        startCheckAndRead(37.26f, 80);
        // 37.26 is shown rounded to one decimal, 37.3. In Fahrenheit that is 37.3 × 9/5 + 32 =
        // 99.14, shown as 99.1.
        assertEquals("37.3℃", text(R.id.check_temp_value_view));
        ToggleButton unit = (ToggleButton) main.findViewById(R.id.temp_c_unit_onoff);
        unit.setChecked(false);
        assertEquals("99.1℉", text(R.id.check_temp_value_view));
        unit.setChecked(true);
        assertEquals("37.3℃", text(R.id.check_temp_value_view));
        main.findViewById(R.id.stop_check_btn).performClick();
        main.findViewById(R.id.cancel_btn).performClick();
        // Cancelling after stopping discards the reading, and an empty record table is reported as
        // null.
        assertNull(RecordOperate.listAllRecordByDescTime(app, 0));
        // A check stopped before any reading saves nothing.
        main.findViewById(R.id.check_temp_layout).performClick();
        main.findViewById(R.id.stop_check_btn).performClick();
        main.findViewById(R.id.add_to_record_btn).performClick();
        assertNull(RecordOperate.listAllRecordByDescTime(app, 0));

        // Taken before the reading so the saved add time can be checked from below.
        long before = System.currentTimeMillis();
        startCheckAndRead(38.04f, 79);
        main.findViewById(R.id.stop_check_btn).performClick();
        main.findViewById(R.id.add_to_record_btn).performClick();
        List<Record> records = RecordOperate.listAllRecordByDescTime(app, 0);
        assertEquals(1, records.size());
        // 38.04 is saved rounded to 38.0, and the home tab keeps showing that saved value.
        assertEquals(38.0, records.get(0).getTemValue(), 0);
        assertTrue(records.get(0).getAddTime() >= before);
        assertEquals("38.0℃", text(R.id.check_temp_value_view));

        // An empty battery is told once.
        device.sendReading(37.0f, 0);
        // Two zero-battery readings must raise the low-battery dialog exactly once. The extra 300
        // ms idle leaves room for a duplicate to show before the final count.
        device.sendReading(37.0f, 0);
        assertTrue(TestSupport.idleUntil(() -> lowBatteryDialogs() == 1, 3000));
        TestSupport.idleUntil(() -> false, 300);
        assertEquals(1, lowBatteryDialogs());
    }

    @Test
    @Config(qualifiers = "de")
    public void aCheckInACommaLocaleIsShownSavedAndListed() throws Exception {
        // The de qualifier sets the default locale. Checking it first makes a wrong setup fail
        // here rather than at the text assertions.
        assertEquals("de", Locale.getDefault().getLanguage());
        connectFromTheMainScreen();
        startCheckAndRead(37.26f, 80);
        // The screen shows the German decimal comma, yet the record still stores 37.3 as a number.
        assertEquals("37,3℃", text(R.id.check_temp_value_view));
        main.findViewById(R.id.stop_check_btn).performClick();
        main.findViewById(R.id.add_to_record_btn).performClick();
        assertEquals(37.3, RecordOperate.listAllRecordByDescTime(app, 0).get(0).getTemValue(), 0);

        main.findViewById(R.id.record_btn).performClick();
        // The records screen loads after the click, so the list button is polled for before it is
        // tapped.
        assertTrue(TestSupport.idleUntil(() -> main.findViewById(R.id.imgListBtn) != null, 2000));
        main.findViewById(R.id.imgListBtn).performClick();
        ListView list = (ListView) main.findViewById(R.id.recordListView);
        List<String> row = new ArrayList<String>();
        // Collects the visible texts of the row at position 1. That row must contain the normal
        // label, and the collected texts become the failure message.
        TestSupport.visibleTexts(list.getAdapter().getView(1, null, list), row);
        assertTrue(row.toString(), row.contains(app.getString(R.string.normal)));
    }

    private int lowBatteryDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = (TextView) d.findViewById(R.id.title);
            // A dialog counts only if it is a BaseOneButtonDialog whose title view exists and
            // reads low_battery_title; other one-button dialogs are ignored.
            if (d instanceof BaseOneButtonDialog && title != null
                    && app.getString(R.string.low_battery_title).equals(title.getText().toString())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theUnitToggleAndTheUserPickerChangeWhatTheHomeTabShows() throws Exception {
        // User 0, with one record of 37.0, is shown first. The second user is added with a null
        // id, gets an id on insert and has no records.
        UserInfoOperate.addUserInfo(app, new UserInfo(0L, "20240101000000", "Me", "2000/1/1", 0, ""));
        UserInfo bob = new UserInfo(null, "20250101000000", "Bob", "2001/1/1", 0, "");
        UserInfoOperate.addUserInfo(app, bob);
        RecordOperate.addRecord(app, new Record(null, System.currentTimeMillis(), 37.0, 0));
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Dismisses the dialog the main screen opens on start.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("Me", text(R.id.user_name));
        assertEquals("37.0℃", text(R.id.check_temp_value_view));

        ((ToggleButton) main.findViewById(R.id.temp_c_unit_onoff)).setChecked(false);
        // 37.0 × 9/5 + 32 = 98.6, and the toggle also stores F as the unit preference.
        assertEquals("98.6℉", text(R.id.check_temp_value_view));
        assertEquals(KeepInfo.F, KeepInfo.getCF(app));

        main.findViewById(R.id.user_icon).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView users = (ListView) picker.findViewById(R.id.horizon_listview);
        shadowOf(users).populateItems();
        // Item 0 of the picker is the second user, whose id becomes the current user id.
        shadowOf(users).performItemClick(0);
        assertEquals((long) bob.get_id(), KeepInfo.getCurrentUserId(app));
        assertTrue(TestSupport.idleUntil(() -> "Bob".equals(text(R.id.user_name)), 2000));
        // The new user has no records, so the check time shows not_measured and, back in Celsius,
        // the value reads 0.0℃.
        assertEquals(app.getString(R.string.not_measured), text(R.id.check_time_view));
        ((ToggleButton) main.findViewById(R.id.temp_c_unit_onoff)).setChecked(true);
        assertEquals("0.0℃", text(R.id.check_temp_value_view));
    }
}
