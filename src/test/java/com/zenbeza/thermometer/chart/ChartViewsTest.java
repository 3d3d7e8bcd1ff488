/*
 * Checks the chart views against records written to the app database. The tests cover the day
 * spline's static marker fields, drawing with no data, a comma-decimal locale, the month map
 * filtered by user, a drag before the first frame, and the vertical axis placed at an offset.
 * Plain views are measured to 720×480 and drawn onto a bitmap. Surface views get their private
 * mSurfaceHolder replaced by a bitmap-backed holder, and a named draw method is then called by
 * reflection. setUp resets the singletons before each test so records from one test do not reach
 * the next.
 */
package com.zenbeza.thermometer.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.zenbeza.thermometer.TestSupport;
import com.zenbeza.thermometer.database.entity.Record;
import com.zenbeza.thermometer.database.op.RecordOperate;
import com.zenbeza.thermometer.view.CurveSplineChartView;
import com.zenbeza.thermometer.view.RecordCurveDaySufaceView;
import com.zenbeza.thermometer.view.RecordCurveWeekHorizontalSufaceView;
import com.zenbeza.thermometer.view.RecordCurveWeekHorizontalSufaceViewTwo;
import com.zenbeza.thermometer.view.RecordCurveWeekVerticalSufaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChartViewsTest {

    /**
     * Fixed size used by both drawing helpers for measuring, layout and the target bitmap.
     */
    private static final int W = 720;
    private static final int H = 480;

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Gives a time on the current date with seconds zeroed; milliseconds are left as they are, so
     * two calls can differ by under a second.
     */
    private long todayAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Writes a record for user 0, the user the month test expects the charts to show.
     */
    private void add(int hour, int minute, double value) {
        add(hour, minute, value, 0);
    }

    private void add(int hour, int minute, double value, long userId) {
        RecordOperate.addRecord(app, new Record(null, todayAt(hour, minute), value, userId));
    }

    /**
     * Reads a private field declared on the object's own class; a field inherited from a
     * superclass would throw NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Exact measure specs force the view to 720×480 whatever its own sizing rules are, and layout
     * fixes its bounds before it draws to the offscreen canvas.
     */
    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, W, H);
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scans every pixel for an exact ARGB match, so blended edge pixels of the colour do not
     * count; it returns at the first hit.
     */
    private static boolean hasColor(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theDayChartMarksTheHighestReadingOfTheDayAndItsTime() {
        add(9, 0, 37.1);
        add(14, 30, 38.6);
        add(20, 0, 37.8);
        add(23, 30, 39.4);
        Bitmap bitmap = draw(new CurveSplineChartView(app, todayAt(12, 0)));
        assertEquals(38.6, CurveSplineChartView.DefaultMarkY, 0);
        // The mark's x is in minutes since midnight: 14 × 60 + 30 = 870.
        assertEquals(14 * 60 + 30, CurveSplineChartView.DefaultMarkX, 0);
        assertEquals("14:30", CurveSplineChartView.DefaultMarkXTitle);
        // Asserts only that some pixel has the marker's colour, not where that pixel is.
        assertTrue("the marker tag is drawn", hasColor(bitmap, 0xFF2E86C1));
    }

    @Test
    public void theChartViewsDrawAnEmptyDay() throws Exception {
        draw(new CurveSplineChartView(app, todayAt(12, 0)));
        // These statics are checked after drawing, so drawing an empty day must overwrite any
        // values an earlier test left in them.
        assertEquals("", CurveSplineChartView.DefaultMarkXTitle);
        assertEquals(0.0, CurveSplineChartView.DefaultMarkY, 0);
        assertTrue("the chart logs no render error", ShadowLog.getLogsForTag("SplineChart01View").isEmpty());

        // The three day and week surface views take one int argument, 0 here; the vertical axis's
        // draw method takes none.
        drawSurface(new RecordCurveDaySufaceView(app), "draw", 0);
        drawSurface(new RecordCurveWeekHorizontalSufaceView(app), "draw", 0);
        drawSurface(new RecordCurveWeekHorizontalSufaceViewTwo(app), "draw", 0);
        drawSurface(new RecordCurveWeekVerticalSufaceView(app), "draw");
    }

    @Test
    @Config(qualifiers = "de")
    public void theDayChartReadsItsRecordsInACommaLocale() {
        // The de qualifier makes German the default locale, where decimals are written with a
        // comma; the stored 37.6 must still read back as 37.6.
        assertEquals("de", Locale.getDefault().getLanguage());
        add(10, 15, 37.6);
        draw(new CurveSplineChartView(app, todayAt(12, 0)));
        assertEquals(37.6, CurveSplineChartView.DefaultMarkY, 0);
    }

    @Test
    public void theMonthCurveHoldsTheCurrentUsersReadingOfEachDay() throws Exception {
        add(9, 0, 37.5);
        // A higher reading for user 3 an hour later must not replace user 0's value for today.
        add(10, 0, 39.0, 3);
        RecordCurveWeekHorizontalSufaceViewTwo month = new RecordCurveWeekHorizontalSufaceViewTwo(app);
        // mapMonth is keyed by day of month, and the y field of each value holds the plotted
        // reading.
        Object today = ((Map<?, ?>) field(month, "mapMonth")).get(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertEquals(37.5f, (Float) field(today, "y"), 0.001f);
    }

    @Test
    public void aDragBeforeTheDayCurvesFirstFrameWaitsForIt() throws Exception {
        RecordCurveDaySufaceView day = new RecordCurveDaySufaceView(app);
        long t = SystemClock.uptimeMillis();
        // The down and move events arrive before any frame is drawn; the test passes if the later
        // draw still posts a frame.
        day.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        day.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 130, 100, 0));
        drawSurface(day, "draw", 0);
    }

    @Test
    public void theVerticalAxisStaysInsideItsViewWhereverItSits() throws Exception {
        RecordCurveWeekVerticalSufaceView axis = new RecordCurveWeekVerticalSufaceView(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout column = new FrameLayout(activity);
        column.addView(axis);
        FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(W, H);
        // The 200-pixel left margin shifts the axis inside the window. Its x origin must still be
        // 50 in its own coordinates, and the top of its plot (y origin minus height) must not go
        // above 0.
        at.leftMargin = 200;
        FrameLayout root = new FrameLayout(activity);
        root.addView(column, at);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        drawSurface(axis, "draw");
        assertEquals(50, axis.getXOrigin());
        assertTrue(axis.getYOrigin() - axis.getYHeight() >= 0);
    }

    /**
     * Lays a surface view out and runs its draw method on a surface that is a bitmap: the host's
     * surface, which Robolectric lacks, handed to the view's holder.
     */
    private static void drawSurface(SurfaceView view, String method, Object... args) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, W, H);
        BitmapHolder holder = new BitmapHolder();
        // The field is looked up on the view's own class, so each surface view type passed here
        // must declare mSurfaceHolder itself.
        Field field = view.getClass().getDeclaredField("mSurfaceHolder");
        field.setAccessible(true);
        field.set(view, holder);
        // Each extra argument is assumed to be an int when the method is looked up; the boxed
        // Integer values unbox on invoke.
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = int.class;
        }
        view.getClass().getMethod(method, types).invoke(view, args);
        // Fails unless the draw method reached unlockCanvasAndPost, which means it completed a
        // frame.
        assertTrue(holder.posted);
    }

    /**
     * Stands in for the host's surface holder. Each lock returns a new canvas over one shared
     * bitmap, and posting only records that it happened.
     */
    private static class BitmapHolder implements SurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        boolean posted;

        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { posted = true; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, W, H); }
        /**
         * No real Surface exists here, so any caller of getSurface gets null.
         */
        @Override public Surface getSurface() { return null; }
    }
}
