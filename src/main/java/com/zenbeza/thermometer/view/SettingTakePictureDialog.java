/*
 * Shows a dialog offering take-photo and select-photo entries plus an OK button. Each is routed to
 * a caller listener when one was set before the dialog is first shown. onCreate reads the stored
 * title, button text and listeners once, so setters called afterwards do not update the shown
 * views.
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

/**
 * 拍照以及选择图片的对话框
 */
public class SettingTakePictureDialog extends Dialog implements android.view.View.OnClickListener {
	
	private Button ok_btn;
	private Context mContext;
	private TextView tvTakePhoto,tvSelectPhoto;
	private TextView titleView;
	private String title;// 顶部标题提示语
	private String okBtnText;// 确定按钮的字符
	private View.OnClickListener takePhotoListener;
	private View.OnClickListener selectPhotoListener;
	private View.OnClickListener okListener;// 点击确定按钮之后的监听器
	
	public SettingTakePictureDialog(Context context) {
		super(context, R.style.comment_dialog_style);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout view = (RelativeLayout) View.inflate(mContext,
				R.layout.setting_takepicture_dialog, null);
		
		ok_btn = (Button) view.findViewById(R.id.ok);
		titleView = (TextView) view.findViewById(R.id.title);
		tvSelectPhoto = (TextView) view.findViewById(R.id.tv_select_photos);
		tvTakePhoto = (TextView) view.findViewById(R.id.tv_take_photo);
		
		if (title != null) {
			titleView.setText(title);
		}
		if (okBtnText != null) {
			ok_btn.setText(okBtnText);
		}
		
		// Any control without its own listener falls back to this dialog's onClick, so tapping it
		// just dismisses the dialog.
		ok_btn.setOnClickListener(okListener == null ? this : okListener);
		tvSelectPhoto.setOnClickListener(selectPhotoListener == null ? this : selectPhotoListener);
		tvTakePhoto.setOnClickListener(takePhotoListener == null ? this : takePhotoListener);
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The content is full width and 65% of the screen height, centred; for example, an 800 px
		// tall display gives 520 px.
		int scrHeight = (int) (dm.heightPixels * 0.65);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, scrHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setContentView(view, layoutParams);
	}
	
	@Override
	public void onClick(View v) {
		// dismiss runs before the switch, so every click that reaches here closes the dialog
		// whichever control sent it.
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
	/**
	 * The listener is attached only in onCreate, so it must be set before the dialog is shown.
	 */
	public void setSelectPhotoListener(View.OnClickListener okListener) {
		selectPhotoListener = okListener;
	}
	public void setTakePhotoListener(View.OnClickListener okListener) {
		takePhotoListener = okListener;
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
}
