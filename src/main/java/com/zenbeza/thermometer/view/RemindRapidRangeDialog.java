/*
 * Shows a dialog with one cyclic wheel offering whole values from 3 to 7 and an OK button. A
 * default picked with setDefaultTime, together with title, button text and OK listener, must be
 * set before the dialog is shown, because onCreate reads them once while building the views. After
 * that getMinuteWheelIntValue turns the wheel position back into the value the user sees.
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

public class RemindRapidRangeDialog extends Dialog implements android.view.View.OnClickListener{
	private String title;
	private String content;
	private View.OnClickListener okListener;
	private String okBtnText;
	private WheelView minuteWheel;
	private Context mContext;
	private TextView titleView;
	private Button ok_btn;
	/**
	 * Zero means no default was given; initWheelViewData then starts the wheel on 5.
	 */
	private int defaultTime=0;
	
	public RemindRapidRangeDialog(Context context) {
		super(context, R.style.comment_dialog_style);
		mContext = context;
	}
	
	protected void initWheelViewData(){
		NumericWheelAdapter minuterNumbericWheelAdapter = 
				new NumericWheelAdapter(mContext, 3, 7, "%2d",R.layout.remind_wheel_view_item);
		minuteWheel.setViewAdapter(minuterNumbericWheelAdapter);
		minuteWheel.setCyclic(true);
		int currentItemSize=25;
		minuteWheel.setCurrentItemSize(currentItemSize);
		minuteWheel.setWheelForeground(R.drawable.remind_wheelview_forgound_selector);
		minuteWheel.setWheelBackground(R.drawable.transparent);
		// With no default the wheel starts at index 2, value 5; otherwise a default of 6 maps to
		// index 3, so defaults are expected between 3 and 7.
		if(defaultTime<1)
			minuteWheel.setCurrentItem(2);
		else
			minuteWheel.setCurrentItem(defaultTime-3);
	}
	
	public  String getTimeStringValue(){
		return String.format("%2d", getMinuteWheelIntValue());
	}
	
	/**
	 * Reverses the offset used when the wheel was filled, e.g. index 3 gives 6.
	 */
	public int getMinuteWheelIntValue(){
		return minuteWheel.getCurrentItem()+3;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout view = (RelativeLayout) View.inflate(mContext, R.layout.remind_rapid_range_dialog, null);
        
        ok_btn = (Button) view.findViewById(R.id.ok);
        titleView = (TextView) view.findViewById(R.id.title);
        // Must be assigned before initWheelViewData, which configures this wheel.
        minuteWheel = (WheelView) view.findViewById(R.id.minute_wheelview);
        initWheelViewData();
        if(title!=null){
        	titleView.setText(title);
        }
        if(okBtnText!=null){
        	ok_btn.setText(okBtnText);
        }
        // A custom listener replaces the dialog's own handler, which only dismisses, so it must
        // close the dialog itself if needed.
        ok_btn.setOnClickListener(okListener==null?this:okListener);
        
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int scrHeight = (int) (dm.heightPixels * 0.6); // 高度设置为屏幕的0.6
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT,
        		scrHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setContentView(view, layoutParams);
    }

	@Override
	public void onClick(View v) {
		// Default OK handler: closing the dialog is its only effect.
		dismiss();
		switch (v.getId()) {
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

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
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
	/**
	 * Read only in onCreate; calling this after the dialog is shown does not move the wheel.
	 */
	public void setDefaultTime(int time){
		this.defaultTime = time;
	}
}
