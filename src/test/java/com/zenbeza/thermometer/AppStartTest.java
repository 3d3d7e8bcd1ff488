/*
 * Runs the splash, guide and main screens under Robolectric and checks what the first launch
 * stores and where each screen leads. launch builds the splash, advances the main looper two
 * seconds so its delayed start runs, and returns the Intent it started. The tests then read the
 * user table, KeepInfo flags and serialized remind models to see what was seeded. setUp resets
 * singletons so each test begins as a first launch.
 */
package com.zenbeza.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.activity.MainFragmentActivity;
import com.zenbeza.thermometer.database.entity.UserInfo;
import com.zenbeza.thermometer.database.op.UserInfoOperate;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.model.RemindModel;
import com.zenbeza.thermometer.util.StorageUtil;
import com.zenbeza.thermometer.view.MainConnectDeviceAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /** Launches the splash and returns the screen it opens once its delay is over. */
    private Intent launch() {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Advances looper time instead of sleeping, so the splash's delayed start runs
        // immediately.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchSeedsTheDefaultUserAndOpensTheGuideWhichLeadsHome() {
        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        // The seeded default user has id 0, and the remind keys end in _0 to match it. High and
        // low alerts start off and the disconnect alert starts on, with thresholds of 38.0 and
        // 36.1.
        UserInfo user = UserInfoOperate.queryUserInfoById(app, 0);
        assertEquals(app.getString(R.string.default_user_name), user.getUserName());
        assertEquals(0L, KeepInfo.getCurrentUserId(app));
        assertEquals(user.getUserName(), KeepInfo.getCurrentUserName(app));
        assertFalse(KeepInfo.getRemindAlert(app, "high_alert_0"));
        assertFalse(KeepInfo.getRemindAlert(app, "low_alert_0"));
        assertTrue(KeepInfo.getRemindAlert(app, "disconnect_alert_0"));
        assertEquals(38.0, ((RemindModel) StorageUtil.readSerialObject(app, "high_tem_alert_0")).getHighAlertValue(), 0);
        assertEquals(36.1, ((RemindModel) StorageUtil.readSerialObject(app, "low_tem_alert_0")).getLowAlertValue(), 0);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        // Clicking the guide button must both start the main screen and finish the guide.
        guide.findViewById(R.id.guide_btn).performClick();
        assertEquals(MainFragmentActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Seen once, the guide is skipped: the next launch goes home and seeds nothing more.
        UserInfoOperate.delUserInfoByUserId(app, user);
        // The user is deleted first, so the null list below proves this launch seeded no new
        // default user.
        assertEquals(MainFragmentActivity.class.getName(), launch().getComponent().getClassName());
        // listUserInfoByDate is expected to return null, not an empty list, when no user exists.
        assertNull(UserInfoOperate.listUserInfoByDate(app));
    }

    @Test
    public void theBindPromptCanBeSilencedByItsCheckBox() {
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // On a first start the main screen opens a MainConnectDeviceAlertDialog.
        assertTrue(prompt instanceof MainConnectDeviceAlertDialog && prompt.isShowing());
        TestSupport.clickInLatestDialog(R.id.tv_check_box);
        TestSupport.clickInLatestDialog(R.id.cancel);
        // Ticking the box and then cancelling stores bind_alert as true.
        assertTrue(KeepInfo.getRemindAlert(app, "bind_alert"));

        // reset clears the recorded dialogs, so a null latest dialog after the second start shows
        // the prompt stayed hidden.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
