/*
 * Builds the alerts screen with switches for high temperature, low temperature and disconnection
 * alerts, plus two rows that open RemindHighAlertActivity and RemindLowAlertActivity for the
 * threshold values. Each switch state is stored through KeepInfo under a key made of a fixed
 * prefix and the current user id, so every user keeps separate settings. onResume reloads the
 * switches and the threshold labels each time the screen shows. That also picks up values changed
 * in the threshold activities after returning from them.
 */
package com.zenbeza.thermometer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.activity.RemindHighAlertActivity;
import com.zenbeza.thermometer.activity.RemindLowAlertActivity;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.model.RemindModel;
import com.zenbeza.thermometer.util.DataConverUtil;
import com.zenbeza.thermometer.util.StorageUtil;
import com.zenbeza.thermometer.view.TitleBarView;

/**
 * @ClassName: RemindFragment
 * @Description: 提醒视图
 */
public class RemindFragment extends Fragment {

	private RelativeLayout layout_high_alert, layout_low_alert;
	private ToggleButton high_alert_toggle, low_alert_toggle,
			disconnection_alert_toggle;
	private TitleBarView titleBarView;
	private Context mContext;
	private TextView tv_high_alert_top, tv_low_alert_top;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.activity_remind, null);
		mContext = getActivity();
		initView(view);

		return view;
	}

	private void initView(View view) {

		titleBarView = (TitleBarView) view.findViewById(R.id.titleBar);
		titleBarView.setLeftTitleText(getResources().getString(R.string.alerts));
		// The title bar shows only its left title text; both side buttons are hidden.
		titleBarView.setLeftVisisble(View.INVISIBLE);
		titleBarView.setRightVisisble(View.INVISIBLE);
		titleBarView.setLeftTextVisibility();


		layout_high_alert = (RelativeLayout) view
				.findViewById(R.id.layout_high_alert);
		layout_low_alert = (RelativeLayout) view
				.findViewById(R.id.layout_low_alert);

		high_alert_toggle = (ToggleButton) view
				.findViewById(R.id.high_alert_toggle);
		low_alert_toggle = (ToggleButton) view
				.findViewById(R.id.low_alert_toggle);
		disconnection_alert_toggle = (ToggleButton) view
				.findViewById(R.id.disconnection_alert_toggle);

		tv_high_alert_top = (TextView) view
				.findViewById(R.id.tv_high_alert_top);
		tv_low_alert_top = (TextView) view.findViewById(R.id.tv_low_alert_top);

		// Opens the high-threshold editor; onResume refreshes the label when this screen comes
		// back.
		layout_high_alert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						RemindHighAlertActivity.class);
				startActivity(intent);
			}
		});
		high_alert_toggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean check) {

						// Writes on every change; with user id 42 the key is high_alert_42.
						putSharedPreferences(check,
								"high_alert_"
										+ KeepInfo.getCurrentUserId(mContext));
					}
				});

		layout_low_alert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(mContext,
						RemindLowAlertActivity.class);
				startActivity(intent);
			}
		});
		low_alert_toggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean check) {
						putSharedPreferences(check, "low_alert_"
								+ KeepInfo.getCurrentUserId(mContext));

					}
				});

		disconnection_alert_toggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean check) {
						// The disconnection switch uses the prefix disconnect_alert_, which
						// setDefaultSharedPreferences must match when reading it back.
						putSharedPreferences(check, "disconnect_alert_"
								+ KeepInfo.getCurrentUserId(mContext));
					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		setDefaultSharedPreferences();
	}

	/**
	 * Reads with the same prefix-plus-user-id keys that the switch listeners write.
	 */
	public void setDefaultSharedPreferences() {
		boolean high_alert_check = KeepInfo.getRemindAlert(mContext,
				"high_alert_" + KeepInfo.getCurrentUserId(mContext));
		boolean low_alert_check = KeepInfo.getRemindAlert(mContext,
				"low_alert_" + KeepInfo.getCurrentUserId(mContext));
		boolean disconnection_alert_check = KeepInfo.getRemindAlert(mContext,
				"disconnect_alert_" + KeepInfo.getCurrentUserId(mContext));

		// setChecked fires a switch's listener only when the state actually changes, and the
		// listener then writes back the value just read under the same key, so loading leaves the
		// stored settings as they were.
		high_alert_toggle.setChecked(high_alert_check);
		low_alert_toggle.setChecked(low_alert_check);
		disconnection_alert_toggle.setChecked(disconnection_alert_check);

		// Thresholds are stored apart from the switches, as serialized RemindModel objects under
		// per-user high_tem_alert_ and low_tem_alert_ keys. A null read means nothing was saved,
		// and the label falls back to not_setting. Stored values go through
		// DataConverUtil.getCFString before display.
		Object object = StorageUtil.readSerialObject(mContext, "high_tem_alert_" + KeepInfo.getCurrentUserId(mContext));
		RemindModel rm;
		if (object != null) {
			rm = (RemindModel) object;
			tv_high_alert_top.setText(DataConverUtil.getCFString(mContext,
					rm.getHighAlertValue()));
		} else {
			tv_high_alert_top.setText(mContext.getResources().getString(
					R.string.not_setting));
		}

		// Reuses object and rm for the low threshold; only getLowAlertValue is shown from this
		// record.
		object = StorageUtil.readSerialObject(mContext, "low_tem_alert_" + KeepInfo.getCurrentUserId(mContext));
		if (object != null) {
			rm = (RemindModel) object;
			tv_low_alert_top.setText(DataConverUtil.getCFString(mContext,
					rm.getLowAlertValue()));
		} else {
			tv_low_alert_top.setText(mContext.getResources().getString(
					R.string.not_setting));
		}

	}

	/**
	 * 保存提醒开关状态
	 * 
	 */
	public void putSharedPreferences(boolean check, String key) {
		// All three switches store through this one call, so they share KeepInfo.setRemindAlert's
		// argument order.
		KeepInfo.setRemindAlert(mContext, key, check);
	}

}
