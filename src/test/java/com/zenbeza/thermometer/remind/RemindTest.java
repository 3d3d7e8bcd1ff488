/*
 * Tests the alert settings. This covers the alerts tab's per-user switches and threshold labels,
 * and the high, low and rapid-rise editors, which save a RemindModel under keys such as
 * high_tem_alert_0 and broadcast the new value. It also covers the application's alarm when a
 * second alert arrives after the first is dismissed. setUp registers a one-second media entry for
 * the default ringtone so a player can open it under Robolectric. It also writes default high and
 * low models for user 0, so the tab and editors start from known thresholds.
 */
package com.zenbeza.thermometer.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.TestSupport;
import com.zenbeza.thermometer.ThermometerApplication;
import com.zenbeza.thermometer.activity.MainFragmentActivity;
import com.zenbeza.thermometer.activity.RemindHighAlertActivity;
import com.zenbeza.thermometer.activity.RemindLowAlertActivity;
import com.zenbeza.thermometer.activity.RemindRapidAlertActivity;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.model.RemindModel;
import com.zenbeza.thermometer.util.StorageUtil;
import com.zenbeza.thermometer.view.RemindAlertDialog;
import com.zenbeza.thermometer.view.RemindRapidRangeDialog;
import com.zenbeza.thermometer.view.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;


@RunWith(RobolectricTestRunner.class)
public class RemindTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // The system's default ringtone, which the host provides.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        StorageUtil.writeSerialObject(app, RemindModel.initHighRemindModelData(app, 0), "high_tem_alert_0");
        StorageUtil.writeSerialObject(app, RemindModel.initLowRemindModelData(app, 0), "low_tem_alert_0");
    }

    private static RemindModel saved(Application app, String key) {
        // Deserializes the model stored under that key, as the editors saved it.
        return (RemindModel) StorageUtil.readSerialObject(app, key);
    }

    /**
     * Scans every broadcast sent so far and keeps the last one with the action, so a later save
     * wins over an earlier one.
     */
    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    /** Chooses a ring duration in the duration dialog and returns the label it leads to. */
    private String chooseDuration(View editor, int option) {
        // Each option view holds an inner relativeLayout that takes the click; ok then applies the
        // choice to the editor's label.
        editor.findViewById(R.id.relativeLayoutSoundDuration).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).findViewById(R.id.relativeLayout).performClick();
        dialog.findViewById(R.id.ok).performClick();
        return ((TextView) editor.findViewById(R.id.tvSoundDuration)).getText().toString();
    }

    @Test
    public void theAlertsTabKeepsEachSwitchPerUserAndShowsTheSavedThresholds() {
        // The controller is kept so the test can later drive the activity through a stop and
        // restart.
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        MainFragmentActivity main = controller.get();
        main.findViewById(R.id.remind_rtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((ToggleButton) main.findViewById(R.id.high_alert_toggle)).setChecked(true);
        ((ToggleButton) main.findViewById(R.id.disconnection_alert_toggle)).setChecked(false);
        // The switch keys end in the current user's id, 0 here, so turning the switch on for user
        // 0 leaves user 1's key off.
        assertTrue(KeepInfo.getRemindAlert(app, "high_alert_0"));
        assertFalse(KeepInfo.getRemindAlert(app, "high_alert_1"));

        // Set straight in storage while the tab is showing; the lifecycle pass below must load it
        // into the toggle.
        KeepInfo.setRemindAlert(app, "low_alert_0", true);
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ToggleButton) main.findViewById(R.id.high_alert_toggle)).isChecked());
        assertTrue(((ToggleButton) main.findViewById(R.id.low_alert_toggle)).isChecked());
        assertFalse(((ToggleButton) main.findViewById(R.id.disconnection_alert_toggle)).isChecked());
        // These labels come from the default models written in setUp.
        assertEquals("38.0℃", ((TextView) main.findViewById(R.id.tv_high_alert_top)).getText().toString());
        assertEquals("36.1℃", ((TextView) main.findViewById(R.id.tv_low_alert_top)).getText().toString());

        main.findViewById(R.id.layout_high_alert).performClick();
        // getNextStartedActivity pops the start request, so the click must have started the high
        // editor.
        assertEquals(RemindHighAlertActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Another person made current on the home tab keeps their own switches.
        main.findViewById(R.id.home_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After user 1 is made current, coming back to the tab shows user 1's high switch, which
        // is off.
        KeepInfo.setCurrentUserIdAndIconPath(app, 1, "", "Nora");
        main.findViewById(R.id.remind_rtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((ToggleButton) main.findViewById(R.id.high_alert_toggle)).isChecked());
        assertFalse(KeepInfo.getRemindAlert(app, "high_alert_1"));
    }

    @Test
    public void eachEditorKeepsAnEndlessRingTimeWhenSavedAgain() {
        // Keys and editor classes line up by index.
        String[] keys = {"high_tem_alert_0", "low_tem_alert_0", "rapid_tem_alert_0"};
        Class<?>[] editors = {RemindHighAlertActivity.class, RemindLowAlertActivity.class, RemindRapidAlertActivity.class};
        for (int i = 0; i < keys.length; i++) {
            // The low editor is seeded from the low defaults and the other two from the high
            // defaults; only the ring time of -1 matters here.
            RemindModel model = i == 1 ? RemindModel.initLowRemindModelData(app, 0) : RemindModel.initHighRemindModelData(app, 0);
            model.setRingTime(-1);
            StorageUtil.writeSerialObject(app, model, keys[i]);
            android.app.Activity editor = Robolectric.buildActivity(editors[i].asSubclass(android.app.Activity.class)).setup().get();
            assertEquals("Until stopped", ((TextView) editor.findViewById(R.id.tvSoundDuration)).getText().toString());
            editor.findViewById(R.id.right_tv).performClick();
            // Saving without changes must keep a ring time of 0 or below, the value shown as Until
            // stopped.
            assertTrue(keys[i], saved(app, keys[i]).getRingTime() <= 0);
        }
    }

    @Test
    public void theHighEditorSavesItsValuesAndBroadcastsTheThreshold() {
        RemindHighAlertActivity editor = Robolectric.buildActivity(RemindHighAlertActivity.class).setup().get();
        ((SeekBar) editor.findViewById(R.id.temSeekBar)).setProgress(45);
        assertEquals("39.5℃", ((TextView) editor.findViewById(R.id.tvTemValue)).getText().toString());
        View screen = editor.getWindow().getDecorView();
        // Each choice returns the label it leads to; the last choice, five minutes, is the one
        // saved.
        assertEquals("Until stopped", chooseDuration(screen, R.id.alwaysSound));
        assertEquals("1 minute", chooseDuration(screen, R.id.oneMinute));
        assertEquals("5 minutes", chooseDuration(screen, R.id.fiveMinute));
        ((SeekBar) editor.findViewById(R.id.volumnSeekBar)).setProgress(4);
        ((ToggleButton) editor.findViewById(R.id.vibrationToggleBtn)).setChecked(false);
        editor.findViewById(R.id.right_tv).performClick();

        RemindModel model = saved(app, "high_tem_alert_0");
        assertEquals(39.5, model.getHighAlertValue(), 0);
        // 5 × 60 × 1000 = 300000, so the ring time is stored in milliseconds.
        assertEquals(5 * 60 * 1000L, model.getRingTime());
        assertEquals(4, model.getVolume());
        assertFalse(model.isVibration());
        // The broadcast carries the threshold as a double extra named highAlertValue.
        assertEquals(39.5, lastBroadcast("com.zenbeza.thermometer.high").getDoubleExtra("highAlertValue", 0), 0);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void eachEditorRefusesAThresholdOnTheWrongSideOfTheOther() {
        RemindModel low = RemindModel.initLowRemindModelData(app, 0);
        low.setLowAlertValue(38.5);
        StorageUtil.writeSerialObject(app, low, "low_tem_alert_0");
        RemindHighAlertActivity high = Robolectric.buildActivity(RemindHighAlertActivity.class).setup().get();
        ((SeekBar) high.findViewById(R.id.temSeekBar)).setProgress(35);
        // Progress 35 gives a high threshold that is not above the stored low of 38.5. The save is
        // refused with a toast, the stored high stays at 38.0 and the editor stays open.
        high.findViewById(R.id.right_tv).performClick();
        assertEquals(app.getString(R.string.high_and_low_alert_repeat), ShadowToast.getTextOfLatestToast());
        assertEquals(38.0, saved(app, "high_tem_alert_0").getHighAlertValue(), 0);
        assertFalse(high.isFinishing());

        RemindLowAlertActivity lowEditor = Robolectric.buildActivity(RemindLowAlertActivity.class).setup().get();
        ((SeekBar) lowEditor.findViewById(R.id.temSeekBar)).setProgress(30);
        // Progress 30 sets a low that is not below the high, still 38.0, so nothing is saved and
        // the stored low stays at the 38.5 written above.
        lowEditor.findViewById(R.id.right_tv).performClick();
        assertEquals(38.5, saved(app, "low_tem_alert_0").getLowAlertValue(), 0);
        assertFalse(lowEditor.isFinishing());

        ((SeekBar) lowEditor.findViewById(R.id.temSeekBar)).setProgress(10);
        // Progress 10 gives 36.0, below the high, so it is saved and broadcast.
        lowEditor.findViewById(R.id.right_tv).performClick();
        assertEquals(36.0, saved(app, "low_tem_alert_0").getLowAlertValue(), 0);
        assertEquals(36.0, lastBroadcast("com.zenbeza.thermometer.low").getDoubleExtra("lowAlertValue", 0), 0);
    }

    @Test
    public void theRapidEditorSavesTheWindowPickedOnItsWheel() {
        RemindRapidAlertActivity editor = Robolectric.buildActivity(RemindRapidAlertActivity.class).setup().get();
        editor.findViewById(R.id.relativeLayoutRapid).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) range.findViewById(R.id.minute_wheelview);
        // Dragging up by one item height moves the wheel by one entry; the picked value reads "
        // 6", padded with a leading space.
        drag(wheel, -wheel.getResources().getDimensionPixelSize(R.dimen.remind_wheelview_item_height));
        assertEquals(" 6", ((RemindRapidRangeDialog) range).getTimeStringValue());
        range.findViewById(R.id.ok).performClick();
        // The label starts with the minutes, and the rise in degrees follows.
        assertTrue(((TextView) editor.findViewById(R.id.tvRapidText)).getText().toString().startsWith("6 minutes"));

        editor.findViewById(R.id.right_tv).performClick();
        RemindModel model = saved(app, "rapid_tem_alert_0");
        assertNotNull(model);
        assertEquals(6, model.getRapidTemValue());
        assertEquals(6, lastBroadcast("com.zenbeza.thermometer.rapid").getIntExtra("rapidMinnute", 0));

        // The rise is a difference of temperatures: 1 ℃ is 1.8 ℉.
        KeepInfo.setCF(app, KeepInfo.F);
        // The unit choice is stored, so a newly built editor shows the rise in ℉.
        RemindRapidAlertActivity inF = Robolectric.buildActivity(RemindRapidAlertActivity.class).setup().get();
        assertEquals("6 minutes1.8℉", ((TextView) inF.findViewById(R.id.tvRapidText)).getText().toString());
    }

    @Test
    public void aDismissedAlarmsRingTimerLeavesTheNextAlarmRinging() throws Exception {
        RemindModel high = RemindModel.initHighRemindModelData(app, 0);
        // With a ring time of 1500 ms, the first alarm's ring time runs out while the second alarm
        // is ringing.
        high.setRingTime(1500);
        StorageUtil.writeSerialObject(app, high, "high_tem_alert_0");
        TestSupport.appInForeground(app);
        ThermometerApplication application = (ThermometerApplication) app;

        application.sendAlert("high_alert", 38.5);
        shadowOf(Looper.getMainLooper()).idle();
        RemindAlertDialog first = (RemindAlertDialog) ShadowDialog.getLatestDialog();
        Method pickedTime = RemindAlertDialog.class.getDeclaredMethod("getTimeStringValue");
        pickedTime.setAccessible(true);
        assertEquals("01", pickedTime.invoke(first));
        // Dismisses the first alarm while its 1500 ms ring time has not yet run out.
        TestSupport.clickInLatestDialog(R.id.ok);

        Thread.sleep(500);
        application.sendAlert("high_alert", 38.6);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer second = application.highMediaPlayer;
        Thread.sleep(1250);
        // By now 1750 ms of real time have passed since the dismiss, more than the first alarm's
        // 1500 ms. The second alarm's player must not have been replaced and must still be
        // playing.
        assertTrue(application.highMediaPlayer == second && second.isPlaying());
        // The second alarm then ends on its own: idleUntil keeps the looper moving with real time
        // until the player field is cleared, for up to 2 s.
        assertTrue(TestSupport.idleUntil(() -> application.highMediaPlayer == null, 2000));
    }

    /** Drags a view vertically by dy pixels, as a finger would. */
    private static void drag(View view, float dy) {
        // All three events share one down time. The move and the up come 50 and 60 ms later with
        // the same y offset, so the finger lifts where it moved to.
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
    }
}
