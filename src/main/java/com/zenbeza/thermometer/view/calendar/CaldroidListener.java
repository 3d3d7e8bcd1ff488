/*
 * What a CaldroidFragment tells its host: a day tapped, and the month shown changed (month 1-12).
 * Its host also implements a long press and the view being made, which the fragment does not fire.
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
