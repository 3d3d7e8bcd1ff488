/*
 * Drives the records tab of the main screen with records stored for user 0. The tests cover the
 * day-grouped list with long-press delete, the calendar picker that moves the day curve, and the
 * week curve. openRecordsTab builds the main activity and switches to the tab, so records must be
 * written before it is called. The helpers read row texts through the list's adapter and reach
 * each curve's TempGraphView through the sliding view's inner layout.
 */
package com.zenbeza.thermometer.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.TestSupport;
import com.zenbeza.thermometer.activity.MainFragmentActivity;
import com.zenbeza.thermometer.database.entity.Record;
import com.zenbeza.thermometer.database.op.RecordOperate;
import com.zenbeza.thermometer.model.TempBean;
import com.zenbeza.thermometer.view.TempGraphView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordTabTest {

    private Application app;
    private MainFragmentActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Works on a clone so the caller's Calendar is not moved; clearing seconds and milliseconds
     * makes the stored time an exact minute.
     */
    private static long at(Calendar day, int hour, int minute) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void add(long time, double value) {
        RecordOperate.addRecord(app, new Record(null, time, value, 0));
    }

    private void openRecordsTab() {
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.record_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds each row fresh from the adapter rather than from the on-screen children, so rows
     * outside the laid-out area are included too; a row's visible texts are joined with spaces.
     */
    private static List<String> rowTexts(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<String>();
            TestSupport.visibleTexts(adapter.getView(i, null, list), texts);
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    @Test
    public void theListGroupsRecordsByDayNewestFirstAndALongPressDeletesOne() {
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        add(at(yesterday, 8, 0), 36.6);
        add(at(today, 9, 30), 38.2);
        add(at(today, 7, 15), 37.0);
        openRecordsTab();
        main.findViewById(R.id.imgListBtn).performClick();

        ListView list = (ListView) main.findViewById(R.id.recordListView);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<String> rows = rowTexts(list);
        // Two day headers plus three records give five rows. A header holds only its date and is
        // not enabled.
        assertEquals(5, rows.size());
        assertEquals(day.format(today.getTime()), rows.get(0));
        assertEquals("09:30 Moderate fever 38.2℃", rows.get(1));
        assertEquals("07:15 Normal 37.0℃", rows.get(2));
        assertEquals(day.format(yesterday.getTime()), rows.get(3));
        assertFalse(list.getAdapter().isEnabled(0));

        // populateItems lays out the list's children so that getChildAt(2), the 07:15 row, exists
        // for the long press.
        shadowOf(list).populateItems();
        list.getChildAt(2).performLongClick();
        TestSupport.clickInLatestDialog(R.id.ok);
        rows = rowTexts(list);
        assertEquals(4, rows.size());
        assertEquals("09:30 Moderate fever 38.2℃", rows.get(1));
        // Confirming in the dialog also deletes from the database, which leaves two records.
        assertEquals(2, RecordOperate.listAllRecordByDescTime(app, 0).size());

        // With every record deleted, the list stays empty after the curve view.
        for (int row : new int[] {3, 1}) {
            // After the first delete the rows are header, 09:30, header, 08:00. Index 3 therefore
            // removes yesterday's reading, then index 1 removes today's.
            shadowOf(list).populateItems();
            list.getChildAt(row).performLongClick();
            TestSupport.clickInLatestDialog(R.id.ok);
        }
        // Switching to the curve and back reloads the list, which must return no rows, headers
        // included.
        main.findViewById(R.id.imgCurveBtn).performClick();
        main.findViewById(R.id.imgListBtn).performClick();
        assertEquals(0, rowTexts(list).size());
    }

    /** Opens the calendar, goes monthsBack months back and taps the day in the given cell of its grid. */
    private void pickInCalendar(int monthsBack, int cell) {
        // Each left-arrow click steps the grid back one month.
        main.findViewById(R.id.imgCalendayBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < monthsBack; i++) {
            main.findViewById(R.id.calendar_left_arrow).performClick();
        }
        GridView grid = (GridView) main.findViewById(R.id.calendar_gridview);
        shadowOf(grid).populateItems();
        // Clicks the cell by position with id 0, using a view built from the adapter rather than
        // one taken from the grid.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedDayMovesTheDayCurveThereAndAFutureDayIsRefused() {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Moves to the Sunday on or before the 1st, which the test treats as grid cell 0. For
        // example, if the 1st is a Wednesday (DAY_OF_WEEK 4), the date moves back 1 − 4 = −3 days.
        first.add(Calendar.DATE, 1 - first.get(Calendar.DAY_OF_WEEK));
        add(at(first, 7, 20), 37.4);
        openRecordsTab();
        String shownDate = ((TextView) main.findViewById(R.id.tvDateTime)).getText().toString();

        // Cell 41 is at least 35 days after the 1st, so it is always after today. The pick is
        // refused with a toast and the shown date stays as it was.
        pickInCalendar(0, 41);
        assertEquals(app.getString(R.string.through), ShadowToast.getTextOfLatestToast());
        assertEquals(shownDate, ((TextView) main.findViewById(R.id.tvDateTime)).getText().toString());

        pickInCalendar(0, 0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(first.getTime()),
                ((TextView) main.findViewById(R.id.tvDateTime)).getText().toString());
        // The 07:20 reading lands at index 7 of the day list with its time kept in the static
        // timeValueString, and index 8 holds no real data.
        List<TempBean> day = graph(R.id.slidingView).getTempDataList();
        assertTrue(day.get(7).isTrueData);
        assertEquals(37.4f, day.get(7).tempValue, 0.001f);
        assertEquals("07:20", TempGraphView.timeValueString);
        assertFalse(day.get(8).isTrueData);

        // A past day without records: the first cell a month back, whatever today is.
        ShadowToast.reset();
        // The reset above makes sure the toast read next comes from this pick, not from the
        // refused one.
        pickInCalendar(1, 0);
        assertEquals(app.getString(R.string.no_tem_recovrd), ShadowToast.getTextOfLatestToast());
    }

    private TempGraphView graph(int slidingViewId) {
        return (TempGraphView) ((ViewGroup) main.findViewById(slidingViewId).findViewById(R.id.linear)).getChildAt(0);
    }

    @Test
    public void theWeekCurvePutsEachDaysNewestValidReadingInItsPlace() {
        Calendar sunday = Calendar.getInstance();
        // Moves to the start of this week, since DAY_OF_WEEK 1 is Sunday. On a Thursday (5) it
        // goes back 4 days.
        sunday.add(Calendar.DATE, 1 - sunday.get(Calendar.DAY_OF_WEEK));
        Calendar monday = (Calendar) sunday.clone();
        monday.add(Calendar.DATE, 1);
        Calendar wednesday = (Calendar) sunday.clone();
        wednesday.add(Calendar.DATE, 3);
        add(at(monday, 8, 0), 36.8);
        add(at(monday, 20, 0), 38.9);
        // 41.0 is newer than 38.9 on the same day but is not a valid reading, so Monday shows
        // 38.9.
        add(at(monday, 21, 0), 41.0);
        add(at(wednesday, 9, 0), 37.5);
        openRecordsTab();

        main.findViewById(R.id.tvWeek).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.slidingViewWeek).getVisibility());
        List<TempBean> week = graph(R.id.slidingViewWeek).getTempDataList();
        assertEquals(7, week.size());
        // A day without a reading is a placeholder at 36 with isTrueData false.
        assertFalse(week.get(0).isTrueData);
        assertEquals(36f, week.get(0).tempValue, 0f);
        assertTrue(week.get(1).isTrueData);
        assertEquals(38.9f, week.get(1).tempValue, 0.001f);
        assertEquals(37.5f, week.get(3).tempValue, 0.001f);
        // Each point's x title is the day formatted as MM/dd.
        assertEquals(new SimpleDateFormat("MM/dd").format(wednesday.getTime()), week.get(3).xTitle);
    }
}
