/*
 * Gives the app's activities a shared base: each time one returns to the foreground it broadcasts
 * the cancel-notification action, so any receiver for that action can act before the screen is
 * used.
 */
package com.zenbeza.thermometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

	private ThermometerApplication application;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (ThermometerApplication) getApplication();
		mContext=this;
	}
	@Override
	public void onResume(){
		super.onResume();
		Intent intent = new Intent(
				"com.zenbeza.thermometer.cancel.notification");
		mContext.sendBroadcast(intent);
	}
}
