/*
 * What a CaldroidFragment tells its host: a day tapped or long-pressed, the month shown changed
 * (month 1-12), and its view made.
 */
package com.zenbeza.thermometer.view.calendar;

import android.view.View;

import java.util.Date;

public interface CaldroidListener {

	void onSelectDate(Date date, View view);

	void onChangeMonth(int month, int year);

	void onLongClickDate(Date date, View view);

	void onCaldroidViewCreated();
}
