/*
 * Inflates a row holding a value label and a check marker, writes a minute count into the label as
 * text, and keeps that count so getHideTime can read it back. Click listeners are attached to the
 * inner layout rather than to this view.
 */
package com.zenbeza.thermometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.momoto.R;

public class RemindSoundDurationView extends RelativeLayout {

	private Context mContext ;

	private RelativeLayout rl;

	private TextView val,isCheck ;


	private int hideTime;

	public RemindSoundDurationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(context);
	}

	public RemindSoundDurationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	public RemindSoundDurationView(Context context) {
		super(context);
		mContext = context;
		initView(context);

	}

	private void initView(Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.remind_select_dialog_sub_sound_duration, this, true);

		rl = (RelativeLayout) view.findViewById(R.id.relativeLayout);
		val = (TextView) view.findViewById(R.id.val);
		isCheck = (TextView) view.findViewById(R.id.isCheck);

	}

	/**
	 * The listener goes to the inflated inner RelativeLayout, not to this view. rl is set by
	 * initView in every constructor, so it exists before any caller can reach this method.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		rl.setOnClickListener(l);
	}

	public void setValText(String text){
		val.setText(text);
	}


	/**
	 * Stores the value, then builds the label. For example, 1 gives "1 " plus the min string, 10
	 * gives "10" with no space plus the minute string, 5 gives "5 " plus the minute string, and 0
	 * or below shows the endless ringing string.
	 */
	public void setHideTime(int time){
		hideTime = time;
		if(time > 0){
			String trim = " ";
			if(time == 10){
				trim = "";
			} 
			if (time == 1) {
				setValText(time+trim+mContext.getResources().getString(R.string.min));
			}else {
				setValText(time+trim+mContext.getResources().getString(R.string.minute));
			}

		}else{
			setValText(mContext.getResources().getString(R.string.endless_ringing));
		}

	}

	public int getHideTime(){
		return hideTime;
	}

	/**
	 * INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift when
	 * it toggles.
	 */
	public void setCheck(boolean check){
		if(check){
			isCheck.setVisibility(View.VISIBLE);
		}else{
			isCheck.setVisibility(View.INVISIBLE);
		}
	}

}
