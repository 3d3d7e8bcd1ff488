/*
 * Drives the app from its launcher entry through each screen it starts by itself and prints what
 * each one shows. Each pass idles the main looper, takes the next activity the application was
 * asked to start and builds it from that intent. A guide screen is moved to its last page and its
 * button clicked so the walk can go on. The loop ends when no start is pending, and a dialog still
 * showing at that point is printed too.
 */
package com.zenbeza.thermometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zenbeza.momoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not part of the test run): launches LoadingActivity as the
 * launcher would, follows each screen it opens (through the first-use guide, whose last page's
 * button it presses) and prints the texts of the screen it reaches, with any dialog over it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Clears the database and BLE manager singletons so this run opens fresh state, not state
        // left by an earlier test in the same process.
        TestSupport.resetSingletons();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen));
        while (true) {
            // Two seconds on the looper's clock let delayed posts, such as a timed move to the
            // next screen, run before the check for a started activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // With no pending start the current screen is where the app settles, so the walk stops
            // here.
            if (next == null) {
                break;
            }
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen));
            if (screen instanceof GuideActivity) {
                ((ViewPager) screen.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
                System.out.println("== GuideActivity, last page: " + texts(screen));
                screen.findViewById(R.id.guide_btn).performClick();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> out = new ArrayList<String>();
            TestSupport.visibleTexts(dialog.getWindow().getDecorView(), out);
            System.out.println("== dialog: " + out);
        }
    }

    private static List<String> texts(Activity activity) {
        // Idles first so that texts set by posted work are in the views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<String>();
        TestSupport.visibleTexts(activity.getWindow().getDecorView(), out);
        return out;
    }
}
