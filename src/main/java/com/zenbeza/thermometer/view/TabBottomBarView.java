/*
 * Inflates a bottom bar of three radio buttons inside a RadioGroup and chooses which one starts
 * checked. Callers can attach a click listener to each button or check one by its view id.
 */
package com.zenbeza.thermometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zenbeza.momoto.R;

public class TabBottomBarView extends RelativeLayout {

	private Context mContext;

	private RadioGroup radioGroup;

	private RadioButton remind_btn ,home_btn ,record_btn;

	/**
	 * Static, so the value is shared by every instance of the bar; initView reads it to pick the
	 * starting button.
	 */
	private static int checkId = -1000;

	public TabBottomBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TabBottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TabBottomBarView(Context context) {
		super(context);
		initView(context);

	}

	private void initView(Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.tab_bottom_bar, this, true);

		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		remind_btn = (RadioButton) view.findViewById(R.id.remind_rtn);
		home_btn = (RadioButton) view.findViewById(R.id.home_btn);
		record_btn = (RadioButton) view.findViewById(R.id.record_btn);

		// Any id other than the three buttons, including the initial -1000, leaves the home button
		// checked.
		switch (checkId) {
		case R.id.remind_rtn : remind_btn.setChecked(true); break ;
		case R.id.home_btn : home_btn.setChecked(true); break ;
		case R.id.record_btn : record_btn.setChecked(true); break ;
		default : home_btn.setChecked(true); break ;
		}
	}

	public void setRemindBtnOnClickListener(OnClickListener l) {
		remind_btn.setOnClickListener(l);
	}

	public void setHomeBtnOnClickListener(OnClickListener l) {
		home_btn.setOnClickListener(l);
	}

	public void setRecordBtnOnClickListener(OnClickListener l) {
		record_btn.setOnClickListener(l);
	}
	
	/**
	 * The button is chosen by resId and set to isCheck, and an id matching none of the three buttons
	 * changes nothing. Checking one button inside the RadioGroup unchecks the others.
	 */
	public void setCheck(boolean isCheck , int resId ){
		switch (resId) {
		case R.id.remind_rtn : remind_btn.setChecked(isCheck); break ;
		case R.id.home_btn : home_btn.setChecked(isCheck); break ;
		case R.id.record_btn : record_btn.setChecked(isCheck); break ;
		default : break ;
		}
		
	}

}
