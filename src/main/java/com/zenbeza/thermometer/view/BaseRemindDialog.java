/*
 * The app's two-button dialog: a title, a content text, an OK button and a cancel button. Values
 * set before show() are applied when the dialog is created; without a listener a button only
 * dismisses the dialog.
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

public class BaseRemindDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private String title, content, okBtnText;
	private View.OnClickListener okListener, cancelListener;

	public BaseRemindDialog(Context context) {
		super(context, R.style.comment_dialog_style);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout contentView = (RelativeLayout) View.inflate(mContext,
				R.layout.base_remind_dialog_layout, null);
		Button ok_btn = (Button) contentView.findViewById(R.id.ok);
		Button cancel_btn = (Button) contentView.findViewById(R.id.cancel);
		TextView titleView = (TextView) contentView.findViewById(R.id.title);
		TextView contentTextView = (TextView) contentView.findViewById(R.id.content);
		if (title != null) titleView.setText(title);
		if (content != null) contentTextView.setText(content);
		if (okBtnText != null) ok_btn.setText(okBtnText);
		ok_btn.setOnClickListener(okListener == null ? this : okListener);
		cancel_btn.setOnClickListener(cancelListener == null ? this : cancelListener);

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (dm.heightPixels * 0.4));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setContentView(contentView, layoutParams);
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setOkBtnText(String okBtnText) {
		this.okBtnText = okBtnText;
	}

	public void setOkListener(View.OnClickListener okListener) {
		this.okListener = okListener;
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}
}
