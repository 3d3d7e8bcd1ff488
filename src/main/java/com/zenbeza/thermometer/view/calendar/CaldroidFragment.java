/*
 * A month calendar: a title with the month and arrows to the previous and next month, the weekday
 * names, and a grid of the month's days (six whole weeks with sixWeeksInCalendar) starting on
 * Sunday. Arguments: month (1-12), year, enableSwipe (a fling across the grid changes the month)
 * and sixWeeksInCalendar. A tap on a day calls onSelectDate with that day at midnight.
 */
package com.zenbeza.thermometer.view.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenbeza.momoto.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CaldroidFragment extends Fragment {

	private int month;
	private int year;
	private boolean enableSwipe;
	private boolean sixWeeksInCalendar;
	private CaldroidListener caldroidListener;
	private TextView monthTitleTextView;
	private GridView dateGridView;
	/**
	 * Holds one Date per cell of the day grid, in grid order. The click handler and each cell's
	 * enabled state index it by position.
	 */
	private final List<Date> dates = new ArrayList<Date>();

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		this.caldroidListener = caldroidListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Calendar today = Calendar.getInstance();
		// Without arguments every default applies: the current month and year, swipe on, and six
		// weeks.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		// month is kept as 1-12 while Calendar counts months from 0, so this adds 1 and every
		// set() subtracts 1.
		month = args.getInt("month", today.get(Calendar.MONTH) + 1);
		year = args.getInt("year", today.get(Calendar.YEAR));
		enableSwipe = args.getBoolean("enableSwipe", true);
		sixWeeksInCalendar = args.getBoolean("sixWeeksInCalendar", true);

		View view = inflater.inflate(R.layout.calendar_view, container, false);
		monthTitleTextView = (TextView) view.findViewById(R.id.calendar_month_year_textview);
		view.findViewById(R.id.calendar_left_arrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prevMonth();
			}
		});
		view.findViewById(R.id.calendar_right_arrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextMonth();
			}
		});

		// getShortWeekdays returns eight entries with an empty index 0 and Sunday at index 1, so
		// subList(1, 8) gives the seven names starting on Sunday, matching the grid.
		String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
		GridView weekdayGridView = (GridView) view.findViewById(R.id.weekday_gridview);
		weekdayGridView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.date_cell,
				R.id.calendar_tv, Arrays.asList(shortWeekdays).subList(1, 8)));

		dateGridView = (GridView) view.findViewById(R.id.calendar_gridview);
		dateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (caldroidListener != null) {
					// position indexes dates, which refreshView fills in the same order as the
					// cell labels.
					caldroidListener.onSelectDate(dates.get(position), v);
				}
			}
		});
		final GestureDetector swipe = new GestureDetector(getActivity(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
						// Ignores the fling when swipe is off, when there is no down event, or
						// when the fling is more vertical than horizontal.
						if (!enableSwipe || e1 == null || Math.abs(vx) < Math.abs(vy)) {
							return false;
						}
						// A negative horizontal velocity is a fling to the left, which shows the
						// next month.
						if (vx < 0) {
							nextMonth();
						} else {
							prevMonth();
						}
						return true;
					}
				});
		dateGridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return swipe.onTouchEvent(event);
			}
		});
		// Must run after monthTitleTextView and dateGridView are found, because refreshView writes
		// to both.
		refreshView();
		return view;
	}

	public void prevMonth() {
		moveMonth(-1);
	}

	public void nextMonth() {
		moveMonth(1);
	}

	private void moveMonth(int delta) {
		Calendar c = Calendar.getInstance();
		// clear() drops the time fields, and starting from day 1 keeps add() from spilling over;
		// for example, adding a month to the 31st could otherwise skip a short month.
		c.clear();
		c.set(year, month - 1, 1);
		// add() carries the year over, so December plus one becomes January of the next year, and
		// January minus one becomes December of the year before.
		c.add(Calendar.MONTH, delta);
		month = c.get(Calendar.MONTH) + 1;
		year = c.get(Calendar.YEAR);
		// The grid is rebuilt before the listener hears of the change, so the listener sees the
		// new month.
		refreshView();
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
		}
	}

	/** The days shown: from the Sunday on or before the 1st to the end of the month's last week. */
	private void refreshView() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		monthTitleTextView.setText(new SimpleDateFormat("yyyy-MM").format(c.getTime()));
		int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK counts Sunday as 1, so leading is the number of previous-month days before
		// the 1st. For example, a 1st on a Wednesday (4) gives 3.
		int leading = c.get(Calendar.DAY_OF_WEEK) - 1;
		c.add(Calendar.DAY_OF_MONTH, -leading);
		// Without six weeks the grid ends with the month's last week. With 3 leading days and 31
		// days, ceil(34 / 7) = 5, giving 35 cells; with six weeks it is always 42.
		int cells = sixWeeksInCalendar ? 42 : (int) Math.ceil((leading + daysInMonth) / 7.0) * 7;
		dates.clear();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < cells; i++) {
			// Each Date is at midnight, because the calendar was cleared before set().
			dates.add(c.getTime());
			labels.add(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		dateGridView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.date_cell,
				R.id.calendar_tv, labels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View cell = super.getView(position, convertView, parent);
				Calendar day = Calendar.getInstance();
				day.setTime(dates.get(position));
				// Days from the previous or next month are drawn disabled, so only the shown
				// month's days look active.
				cell.setEnabled(day.get(Calendar.MONTH) + 1 == month);
				return cell;
			}
		});
	}
}
