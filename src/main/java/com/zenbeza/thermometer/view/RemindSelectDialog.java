/*
 * Shows a dialog listing five sound-duration options that behave like radio buttons, plus an OK
 * button. Each option view is given a number with setHideTime, and the same numbers key a map so
 * the starting choice can be picked from defaultTime. Every tap goes through setCheck, which
 * checks the tapped option, unchecks the others and stores the tapped option's number in
 * selectTime for getSelectTime. Title, button text, default and OK listener must be set before the
 * dialog is shown, because onCreate reads them once.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindSelectDialog extends Dialog implements View.OnClickListener{
	private String title;
	private String content;
	private View.OnClickListener okListener;
	private String okBtnText;
	private Context mContext;
	private TextView titleView;
	private Button ok_btn;
	private RemindSoundDurationView remindSoundDurationViewAlays;
	private RemindSoundDurationView remindSoundDurationViewTen;
	private RemindSoundDurationView remindSoundDurationViewFive;
	private RemindSoundDurationView remindSoundDurationViewThree;
	private RemindSoundDurationView remindSoundDurationViewOne;
	private RelativeLayout contentView;
	/**
	 * Maps each option's number to its view; used only to turn defaultTime into the first
	 * selection.
	 */
	private Map<Integer,RemindSoundDurationView> mapkey = new HashMap<Integer,RemindSoundDurationView>();
	/**
	 * Must match one of the numbers given in initRemindSoundDurationView, or the first selection
	 * fails.
	 */
	private int defaultTime = 3;
	/**
	 * Holds all five options in order; setCheck walks it to keep exactly one checked.
	 */
	private List<RemindSoundDurationView> listRemindSoundDurationView = new ArrayList<RemindSoundDurationView>();
	/**
	 * Stays 0 until initRemindSoundDurationView has run setCheck, which happens in onCreate.
	 */
	private int selectTime;
	private View addView;
	public RemindSelectDialog(Context context) {
		super(context, R.style.comment_dialog_style);
		mContext = context;	
	}
	public RemindSelectDialog(Context context,View addView) {
		super(context, R.style.comment_dialog_style);
		mContext = context;	
		this.addView = addView;
	}
	/**
	 * Needs the five option views found in onCreate first, because every line here dereferences
	 * them.
	 */
	public void initRemindSoundDurationView(){
		// The option bound to R.id.alwaysSound gets -1; the others get 10, 5, 3 and 1.
		remindSoundDurationViewAlays.setHideTime(-1);
		remindSoundDurationViewTen.setHideTime(10);
		remindSoundDurationViewFive.setHideTime(5);
		remindSoundDurationViewThree.setHideTime(3);
		remindSoundDurationViewOne.setHideTime(1);
		listRemindSoundDurationView.add(remindSoundDurationViewAlays);
		listRemindSoundDurationView.add(remindSoundDurationViewTen);
		listRemindSoundDurationView.add(remindSoundDurationViewFive);
		listRemindSoundDurationView.add(remindSoundDurationViewThree);
		listRemindSoundDurationView.add(remindSoundDurationViewOne);
		mapkey.put(-1,remindSoundDurationViewAlays);
		mapkey.put(10,remindSoundDurationViewTen);
		mapkey.put(5,remindSoundDurationViewFive);
		mapkey.put(3,remindSoundDurationViewThree);
		mapkey.put(1,remindSoundDurationViewOne);
		// For a defaultTime not among -1, 10, 5, 3 and 1 the map returns null and setCheck throws
		// NullPointerException.
		setCheck(mapkey.get(defaultTime));
		// Each option sends its tap to setCheck, so selection state and selectTime always change
		// together.
		remindSoundDurationViewAlays.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCheck(remindSoundDurationViewAlays);
				
			}
		});
		remindSoundDurationViewTen.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCheck(remindSoundDurationViewTen);
				
			}
		});
		remindSoundDurationViewFive.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCheck(remindSoundDurationViewFive);
				
			}
		});
		remindSoundDurationViewThree.setOnClickListener(new android.view.View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				setCheck(remindSoundDurationViewThree);
			}
		});
		remindSoundDurationViewOne.setOnClickListener(new android.view.View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setCheck(remindSoundDurationViewOne);
				
			}
		});
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout view = (RelativeLayout) View.inflate(mContext, R.layout.remind_select_dialog, null);
        
        ok_btn = (Button) view.findViewById(R.id.ok);
        titleView = (TextView) view.findViewById(R.id.title);
        // All five views must be in remind_select_dialog, since initRemindSoundDurationView uses
        // each one without a null check.
        remindSoundDurationViewAlays = (RemindSoundDurationView) view.findViewById(R.id.alwaysSound);
        remindSoundDurationViewTen = (RemindSoundDurationView) view.findViewById(R.id.tenMinute);
        remindSoundDurationViewFive = (RemindSoundDurationView) view.findViewById(R.id.fiveMinute);
        remindSoundDurationViewThree = (RemindSoundDurationView) view.findViewById(R.id.threeMinute);
        remindSoundDurationViewOne = (RemindSoundDurationView) view.findViewById(R.id.oneMinute);
        initRemindSoundDurationView();
        if(title!=null){
        	titleView.setText(title);
        }
        if(okBtnText!=null){
        	ok_btn.setText(okBtnText);
        }
        // A custom listener replaces the dialog's dismiss-only handler; it can read getSelectTime
        // for the chosen number.
        ok_btn.setOnClickListener(okListener==null?this:okListener);
        
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// E.g. a 2000-pixel-high screen gives a 1200-pixel dialog, full width and centred.
		int scrHeight = (int) (dm.heightPixels * 0.6); // 高度设置为屏幕的0.6
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT,
        		scrHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setContentView(view,layoutParams);
    }
	
	/**
	 * Matches by view id, so it relies on each option having a different id; e.g. tapping the
	 * option with number 10 checks it, unchecks the other four and sets selectTime to 10.
	 */
	public void setCheck(RemindSoundDurationView remindSoundDurationView){
			for(RemindSoundDurationView view:listRemindSoundDurationView){
				if(remindSoundDurationView.getId()==view.getId()){
					view.setCheck(true);
					selectTime = view.getHideTime();
				}else{
					view.setCheck(false);
				}
			}
	}

	@Override
	public void onClick(View v) {
		// Default OK handler: only closes the dialog.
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
	 * Returns the number of the checked option, e.g. 3 when the default was kept.
	 */
	public int getSelectTime(){
		return selectTime;
	}
	/**
	 * Read only in onCreate, so it must be called before the dialog is shown.
	 */
	public void setDefaultTime(int defaultTime){
		this.defaultTime = defaultTime;
	}
}
