/*
 * The app's one-button notice: a title, a content text and an OK button that, without a listener,
 * only dismisses it. Values set before show() are applied when the dialog is created.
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

public class BaseOneButtonDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private final int layout;
	private String title, content, okBtnText;
	private View.OnClickListener okListener;

	public BaseOneButtonDialog(Context context) {
		this(context, R.layout.base_one_button_dialog_layout);
	}

	/** A layout with the views title, content and ok, and any others a subclass binds. */
	protected BaseOneButtonDialog(Context context, int layout) {
		super(context, R.style.comment_dialog_style);
		mContext = context;
		this.layout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout contentView = (RelativeLayout) View.inflate(mContext, layout, null);
		Button ok_btn = (Button) contentView.findViewById(R.id.ok);
		TextView titleView = (TextView) contentView.findViewById(R.id.title);
		TextView contentTextView = (TextView) contentView.findViewById(R.id.content);
		if (title != null) titleView.setText(title);
		if (content != null) contentTextView.setText(content);
		if (okBtnText != null) ok_btn.setText(okBtnText);
		ok_btn.setOnClickListener(okListener == null ? this : okListener);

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
}
