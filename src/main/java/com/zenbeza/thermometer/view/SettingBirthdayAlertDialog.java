/*
 * Shows a dialog with year, month and day wheels for picking a date, and reports the choice as a
 * "year/month/day" string. onCreate inflates the layout, finds the three wheels and fills them in
 * initWheelViewData. The wheel getters turn each selected index back into a number, and
 * getCloseTime joins them. The title, button text and OK listener are read only once, in onCreate,
 * so their setters must be called before the dialog is first shown.
 */
package com.zenbeza.thermometer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.view.wheel.WheelView;
import com.zenbeza.thermometer.view.wheel.adapter.NumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 生日对话框
 */
public class SettingBirthdayAlertDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Button ok_btn;
	private Context mContext;
	private WheelView yearWheel, monthWheel, dayWheelview;

	private TextView titleView;
	private String title;// 顶部标题提示语
	private View.OnClickListener okListener;// 点击确定按钮之后的监听器
	private String okBtnText;// 确定按钮的字符
	private RelativeLayout contentView;
	private boolean checkBox = false;

	public SettingBirthdayAlertDialog(Context context) {
		super(context, R.style.comment_dialog_style);
		mContext = context;
	}

	/**
	 * The year range ends at the year taken from the current clock, so the list gains an entry
	 * each calendar year. All three wheels share the same item layout, item size, foreground and
	 * background so they look alike.
	 */
	protected void initWheelViewData() {

		SimpleDateFormat df = new SimpleDateFormat("yyyy");
		String time = df.format(new Date());
		int year = Integer.parseInt(time);

		NumericWheelAdapter yearNumbericWheelAdapter = new NumericWheelAdapter(
				mContext, 1900, year, "%02d",
				R.layout.remind_wheel_view_item);
		yearWheel.setViewAdapter(yearNumbericWheelAdapter);
		yearWheel.setCyclic(true);
		yearWheel.setCurrentItemSize(25);
		yearWheel.setWheelForeground(R.drawable.remind_wheelview_forgound_selector);
		yearWheel.setWheelBackground(R.drawable.transparent);
		yearWheel.setCurrentItem(0);

		NumericWheelAdapter monthNumbericWheelAdapter = new NumericWheelAdapter(
				mContext, 1, 12, "%02d",
				R.layout.remind_wheel_view_item);
		monthWheel.setViewAdapter(monthNumbericWheelAdapter);
		monthWheel.setCyclic(true);
		monthWheel.setCurrentItemSize(25);
		monthWheel.setWheelForeground(R.drawable.remind_wheelview_forgound_selector);
		monthWheel.setWheelBackground(R.drawable.transparent);
		monthWheel.setCurrentItem(1);

		NumericWheelAdapter dayNumbericWheelAdapter = new NumericWheelAdapter(
				mContext, 1, 31, "%02d",
				R.layout.remind_wheel_view_item);
		dayWheelview.setViewAdapter(dayNumbericWheelAdapter);
		dayWheelview.setCyclic(true);
		dayWheelview.setCurrentItemSize(25);
		dayWheelview.setWheelForeground(R.drawable.remind_wheelview_forgound_selector);
		dayWheelview.setWheelBackground(R.drawable.transparent);
		dayWheelview.setCurrentItem(1);

	}

	/**
	 * Wheel indexes start at 0 while the day adapter starts at 1, so index 0 maps to day 1 and
	 * index 30 to day 31. The month getter below uses the same offset.
	 */
	protected int getDayWheelIntValue() {
		int day = dayWheelview.getCurrentItem() + 1;
		return day;
	}

	protected int getMonthWheelIntValue() {
		int month = monthWheel.getCurrentItem() + 1;
		return month;
	}

	/**
	 * The year adapter starts at 1900, so the index is offset by 1900; for example, index 90 gives
	 * 1990.
	 */
	protected int getYearWheelIntValue() {
		int year = yearWheel.getCurrentItem() + 1900;
		return year;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout view = (RelativeLayout) View.inflate(mContext,
				R.layout.setting_birthday_dialog, null);

		ok_btn = (Button) view.findViewById(R.id.ok);

		titleView = (TextView) view.findViewById(R.id.title);
		monthWheel = (WheelView) view.findViewById(R.id.month_wheelview);
		yearWheel = (WheelView) view.findViewById(R.id.year_wheelview);
		dayWheelview = (WheelView) view.findViewById(R.id.day_wheelview);

		initWheelViewData();

		if (title != null) {
			titleView.setText(title);
		}
		if (okBtnText != null) {
			ok_btn.setText(okBtnText);
		}

		// Without a caller listener, the OK button falls back to this dialog's onClick, which only
		// dismisses it.
		ok_btn.setOnClickListener(okListener == null ? this : okListener);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The content is full width and 65% of the screen height, centred in its parent; for
		// example, a 1920 px tall display gives 1248 px.
		int scrHeight = (int) (dm.heightPixels * 0.65);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, scrHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setContentView(view, layoutParams);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.ok:
			break;
		default:
			break;
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOkListener(View.OnClickListener okListener) {
		this.okListener = okListener;
	}

	public String getOkBtnText() {
		return okBtnText;
	}

	public void setOkBtnText(String okBtnText) {
		this.okBtnText = okBtnText;
	}

	public boolean getCheckBox() {
		return checkBox;
	}

	/**
	 * This needs onCreate to have run, since the wheels are null before it. For indexes 90, 4 and
	 * 9 it returns "1990/5/10", with no zero padding. A day past the month's last, such as 31 in
	 * February, gives the month's last day.
	 */
	public String getCloseTime() {
		Calendar month = new GregorianCalendar(getYearWheelIntValue(), getMonthWheelIntValue() - 1, 1);
		return getYearWheelIntValue() + "/" + getMonthWheelIntValue() + "/"
				+ Math.min(getDayWheelIntValue(), month.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}
