/*
 * The app's two-button dialog: the one-button notice with a cancel button beside OK; without a
 * listener the cancel button only dismisses the dialog.
 */
package com.zenbeza.thermometer.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenbeza.momoto.R;

public class BaseRemindDialog extends BaseOneButtonDialog {

	private View.OnClickListener cancelListener;

	public BaseRemindDialog(Context context) {
		super(context, R.layout.base_remind_dialog_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.cancel).setOnClickListener(cancelListener == null ? this : cancelListener);
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}
}
