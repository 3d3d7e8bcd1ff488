/*
 * The items of a wheel: the whole numbers from minValue to maxValue, each formatted with the given
 * pattern into a view inflated from itemResource (a TextView).
 */
package com.zenbeza.thermometer.view.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NumericWheelAdapter {

	private Context context;
	private int minValue;
	private int maxValue;
	private String format;
	private int itemResource;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format,
			int itemResource) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		this.itemResource = itemResource;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		return String.format(format, minValue + index);
	}

	public View getItem(int index, ViewGroup parent) {
		TextView view = (TextView) LayoutInflater.from(context).inflate(itemResource, parent, false);
		view.setText(getItemText(index));
		return view;
	}
}
