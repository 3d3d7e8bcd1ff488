/*
 * One row of the settings screen: a text on the left and an arrow on the right; the whole row is
 * clickable.
 */
package com.zenbeza.thermometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.momoto.R;

public class SettingItemView extends RelativeLayout {

	private TextView leftText;

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.setting_item_view, this, true);
		leftText = (TextView) findViewById(R.id.left_txt);
	}

	public void setLeftText(String text) {
		leftText.setText(text);
	}
}
