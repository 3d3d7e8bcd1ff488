/*
 * Builds a reminder dialog with an hour wheel, a minute wheel, a tap-to-toggle check box and an OK
 * button, and turns the wheel choice into an absolute time in milliseconds. The caller sets texts
 * and the OK listener before the dialog is shown, because onCreate copies them into the views only
 * once. Views are looked up in onCreate, so getCloseTime, setVisitityGone and
 * setCheckBoxVisitityGone work only after the dialog has been created. The check box flag decides
 * whether the wheel area is visible and is reported through getCheckBox.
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

public class RemindAlertDialog extends Dialog implements View.OnClickListener{
	private String title;
	private View.OnClickListener okListener;
	private String okBtnText;
	private String currentText;
	private String currentTemValue;
	private RelativeLayout contentView;
	private RelativeLayout relativeLayoutwheel;
	private RelativeLayout relativeLayoutContent;
	private RelativeLayout relativeLayoutcheckBox;
	private WheelView minuteWheel;
	private WheelView hourWheel;
	private Context mContext;
	private TextView tvText;
	private TextView tvCurrentTemValue;
	private TextView titleView;
	private Button ok_btn;
	private TextView tvCheckBox;
	/**
	 * Starts unchecked and flips on every tap of tvCheckBox; getCheckBox reports it.
	 */
	private boolean checkBox = false;
	
	public RemindAlertDialog(Context context) {
		super(context, R.style.comment_dialog_style);
		mContext = context;
	}
	
	/**
	 * Needs minuteWheel and hourWheel already assigned by onCreate. The minute values run from 1
	 * to 59, so a wheel index is one less than the minutes it shows, while hour indices equal
	 * hours from 0 to 23; both wheels start at index 0, which is 0 hours and 1 minute.
	 */
	protected void initWheelViewData(){
		NumericWheelAdapter minuterNumbericWheelAdapter = 
				new NumericWheelAdapter(mContext, 1, 59, "%02d",R.layout.remind_wheel_view_item);
		minuteWheel.setViewAdapter(minuterNumbericWheelAdapter);
		minuteWheel.setCyclic(true);
		minuteWheel.setCurrentItemSize(20);
		minuteWheel.setWheelForeground(R.drawable.remind_wheelview_forgound_selector);
		minuteWheel.setWheelBackground(R.drawable.transparent);
		minuteWheel.setCurrentItem(0);
		
		NumericWheelAdapter hourNumbericWheelAdapter = 
				new NumericWheelAdapter(mContext, 0, 23, "%02d",R.layout.remind_wheel_view_item);
		hourWheel.setViewAdapter(hourNumbericWheelAdapter);
		hourWheel.setCyclic(true);
		hourWheel.setCurrentItemSize(20);
		hourWheel.setWheelForeground(R.drawable.remind_wheelview_forgound_selector);
		hourWheel.setWheelBackground(R.drawable.transparent);
		hourWheel.setCurrentItem(0);
	}
	protected String getTimeStringValue(){
		return String.format("%02d", getMinuteWheelIntValue());
	}
	/**
	 * Adds back the offset of the 1-based minute adapter, e.g. index 29 gives 30 minutes.
	 */
	protected int getMinuteWheelIntValue(){
		return minuteWheel.getCurrentItem()+1;
	}
	protected int getHourWheelIntValue(){
		return hourWheel.getCurrentItem();
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout view = (RelativeLayout) View.inflate(mContext, R.layout.remind_alert_dialog, null);
        
        ok_btn = (Button) view.findViewById(R.id.ok);
        titleView = (TextView) view.findViewById(R.id.title);
        tvText = (TextView) view.findViewById(R.id.tv_text);
        tvCurrentTemValue = (TextView) view.findViewById(R.id.tv_current_tem_value);
        tvCheckBox = (TextView) view.findViewById(R.id.tv_check_box);
        relativeLayoutwheel = (RelativeLayout) view.findViewById(R.id.relativeLayoutwheel);
        relativeLayoutContent = (RelativeLayout) view.findViewById(R.id.relativeLayoutContent);
        relativeLayoutcheckBox = (RelativeLayout) view.findViewById(R.id.relativeLayoutcheckBox);
        // Each tap flips the flag first and then swaps the drawable, so the picture always matches
        // the new state.
        tvCheckBox.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(checkBox){
					checkBox = false;
					tvCheckBox.setBackgroundResource(R.drawable.alert_dialog_no_check);
				}else{
					checkBox = true;
					tvCheckBox.setBackgroundResource(R.drawable.alert_dialog_check);
				}
				// After a tap the wheels are shown only while the box is checked; hiding them with
				// GONE also frees their space in the layout.
				if(checkBox){
					relativeLayoutwheel.setVisibility(View.VISIBLE);
					
				}else{
					relativeLayoutwheel.setVisibility(View.GONE);
				}
				
				
			}
		});
        
        // These lookups must come before initWheelViewData, which dereferences both wheels.
        minuteWheel = (WheelView) view.findViewById(R.id.minute_wheelview);
        hourWheel = (WheelView) view.findViewById(R.id.hour_wheelview);
        initWheelViewData();
        // Null fields keep the text from the layout; setters called after the dialog is created do
        // not reach these views.
        if(title!=null){
        	titleView.setText(title);
        }
        if(okBtnText!=null){
        	ok_btn.setText(okBtnText);
        }
        if(currentText!=null){
      	  tvText.setText(currentText);
        }
        if(currentTemValue!=null){
        	tvCurrentTemValue.setText(currentTemValue);
        }
        // Without a custom listener the dialog handles the click itself and just dismisses; a
        // custom listener replaces that, so closing the dialog is then its job.
        ok_btn.setOnClickListener(okListener==null?this:okListener);
        
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// E.g. a 1920-pixel-high screen gives a 1248-pixel dialog, full width and centred.
		int scrHeight = (int) (dm.heightPixels * 0.65); // 高度设置为屏幕的0.65
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT,
        		scrHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setContentView(view,layoutParams);
    }

	@Override
	public void onClick(View v) {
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

	
	public void setOkListener(View.OnClickListener okListener) {
		this.okListener = okListener;
	}

	public String getOkBtnText() {
		return okBtnText;
	}

	public void setOkBtnText(String okBtnText) {
		this.okBtnText = okBtnText;
	}

	public void setTvText(String value) {
		this.currentText = value;
	}
	public void setTvCurrentTemValue(String value){
		this.currentTemValue = value;
	}
	public boolean getCheckBox() {
		return checkBox;
	}
	/**
	 * Adds the chosen offset to the current time, e.g. 2 hours and minute index 29 gives now +
	 * 7,200,000 + 1,800,000 = now + 9,000,000 ms; the largest offset, 23 h 59 min, still fits in
	 * int arithmetic.
	 */
	public long getCloseTime(){
		return System.currentTimeMillis()+getHourWheelIntValue()*60*60*1000+
				getMinuteWheelIntValue()*60*1000;
	}
	/**
	 * True hides the content area with GONE, false shows it; throws NullPointerException if called
	 * before onCreate.
	 */
	public void setVisitityGone(boolean check) {
		if (check){
			 relativeLayoutContent.setVisibility(View.GONE);
		}else{
			relativeLayoutContent.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * INVISIBLE hides the check box row but keeps its space, so the rest of the layout does not
	 * move.
	 */
	public void setCheckBoxVisitityGone() {
		relativeLayoutcheckBox.setVisibility(View.INVISIBLE);
	}
}
