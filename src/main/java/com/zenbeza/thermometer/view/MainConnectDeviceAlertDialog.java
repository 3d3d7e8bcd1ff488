/*
 * Shows a modal confirm dialog with a title, two text fields, OK/Cancel buttons and a toggleable
 * check mark. Setters store text and listeners in fields, and onCreate applies them when the
 * dialog is first shown. So the setters must be called before show, while the visibility methods
 * touch views that exist only after onCreate. The check state is kept in checkBox and read back
 * through getCheckBox.
 */
package com.zenbeza.thermometer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.momoto.R;

public class MainConnectDeviceAlertDialog extends Dialog implements View.OnClickListener{

	private Button ok_btn,cancel_btn;
	private RelativeLayout contentView;
	private TextView titleView;
	private String title;
	private View.OnClickListener okListener,cancelListener;
	private String okBtnText;
	private Context mContext;
	private TextView tvCheckBox;
	private RelativeLayout relativeLayoutCheckbox,relativeLayoutContent;
	/**
	 * Toggled by both the box and its label, which swap the drawable each time; it starts false
	 * for every new dialog instance.
	 */
	private boolean checkBox=false;
	private String currentText,currentTemValue;
	private TextView tvText,tvCurrentTemValue;
	

	public MainConnectDeviceAlertDialog(Context context) {
		super(context ,R.style.comment_dialog_style);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		contentView = (RelativeLayout) View.inflate(mContext, R.layout.main_connect_device_alert_dialog, null);
		ok_btn = (Button) contentView.findViewById(R.id.ok);
		cancel_btn = (Button) contentView.findViewById(R.id.cancel);
		titleView = (TextView)contentView.findViewById(R.id.title);
		tvText = (TextView)contentView.findViewById(R.id.tv_text);
		tvCurrentTemValue = (TextView)contentView.findViewById(R.id.tv_current_tem_value);
		tvCheckBox=(TextView)contentView.findViewById(R.id.tv_check_box);
		relativeLayoutContent=(RelativeLayout)contentView.findViewById(R.id.relativeLayoutContent);
		relativeLayoutCheckbox=(RelativeLayout)contentView.findViewById(R.id.relativeLayoutCheckbox);
		tvCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(checkBox){
					checkBox=false;
					tvCheckBox.setBackgroundResource(R.drawable.alert_dialog_no_check);
				}else{
					checkBox=true;
					tvCheckBox.setBackgroundResource(R.drawable.alert_dialog_check);
				}
			}
		});
		TextView check_value=(TextView)contentView.findViewById(R.id.tv_check_value);
		check_value.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(checkBox){
					checkBox=false;
					tvCheckBox.setBackgroundResource(R.drawable.alert_dialog_no_check);
				}else{
					checkBox=true;
					tvCheckBox.setBackgroundResource(R.drawable.alert_dialog_check);
				}
			}
		});
		if(title!=null)titleView.setText(title);
		if(okBtnText!=null)ok_btn.setText(okBtnText);
		if(currentText!=null)tvText.setText(currentText);
		if(currentTemValue!=null)tvCurrentTemValue.setText(currentTemValue);
		// Without a caller listener the button falls back to this dialog's onClick, which only
		// dismisses. A caller listener replaces that, so it must dismiss the dialog itself.
		ok_btn.setOnClickListener(okListener == null?this:okListener);
		cancel_btn.setOnClickListener(cancelListener == null?this:cancelListener);
		
		DisplayMetrics  dm = mContext.getResources().getDisplayMetrics();
		// Fixes the dialog height at 65% of the screen height; on a 1920-pixel-high screen that is
		// 1248 pixels, while the width matches the parent.
		int  scrHeight  =  (int) (dm.heightPixels*0.65);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setContentView(contentView,  layoutParams);
		
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
		switch (v.getId()) {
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
	
	public void setCancelListener(View.OnClickListener okListener) {
		
		this.cancelListener = okListener;
		
	}


	public String getOkBtnText() {
		return okBtnText;
	}

	public void setOkBtnText(String okBtnText) {
		this.okBtnText = okBtnText;
	}
	
	public void setTvText(String value){
		currentText=value;
	}
	public void setTvCurrentTemValue(String value){
		this.currentTemValue=value;
	}
	public boolean getCheckBox(){
		return checkBox;
	}
 /**
  * Uses relativeLayoutContent from onCreate, so calling this before the dialog is shown throws a
  * NullPointerException. Passing true hides the content block and passing false restores it.
  */
 public void setVisitityGone(boolean check){
	 if(check){
		 relativeLayoutContent.setVisibility(View.GONE);
	 }else{
		 relativeLayoutContent.setVisibility(View.VISIBLE); 
	 }
 }
 /**
  * Like setVisitityGone, this needs onCreate to have run; there is no call that shows the checkbox
  * row again.
  */
 public void setCheckboxVisitityGone(){
	  relativeLayoutCheckbox.setVisibility(View.GONE);
 }
}
