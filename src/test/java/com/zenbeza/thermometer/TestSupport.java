package com.zenbeza.thermometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbeza.hw.bleservice.VLBleService;
import com.zenbeza.hw.bleservice.VLBleServiceManager;
import com.zenbeza.thermometer.database.op.ThermometerDBManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test-only helpers: the app keeps process-wide singletons that each test starts afresh. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Drops the shared database manager so the next call opens this test's database. */
    public static void resetSingletons() throws Exception {
        setStatic(ThermometerDBManager.class, "mInstance", null);
        setStatic(VLBleServiceManager.class, "mInstance", null);
    }

    /**
     * Plays the host's part in binding: Robolectric creates no service for bindService, so the
     * app's own VLBleService is built here and its binder handed over.
     */
    public static VLBleService hostBleService(Application app) {
        VLBleService service = Robolectric.setupService(VLBleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VLBleService.class), service.onBind(null));
        return service;
    }

    /** Plays the system's part of reporting the app's screen as the top task. */
    public static void appInForeground(Application app) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, com.zenbeza.thermometer.activity.MainFragmentActivity.class);
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /** Clicks the view with this id in the dialog shown last. */
    public static void clickInLatestDialog(int id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees under a view, in layout order. */
    public static void visibleTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most timeoutMs of real time; its
     * clock moves on with real time, so what the app's threads post for now comes due.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
