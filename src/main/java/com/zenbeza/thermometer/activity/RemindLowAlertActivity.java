/*
 * Lets the current user edit the low-temperature alert: its threshold, vibration, ringtone, ring
 * duration and volume. onCreate first fills the widgets with defaults. It then replaces them with
 * a serialized RemindModel stored under "low_tem_alert_" plus the user id, and loads the
 * high-alert model under the matching "high_tem_alert_" key. initView wires the listeners. The
 * save button copies widget state back into the model and refuses to store it unless it is below
 * the saved high alert; otherwise it writes the model, broadcasts the value and closes. The
 * ringtone picker reports back through onActivityResult, which sets the shared uri field that save
 * later stores.
 */
package com.zenbeza.thermometer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.BaseActivity;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.model.RemindModel;
import com.zenbeza.thermometer.util.DataConverUtil;
import com.zenbeza.thermometer.util.StorageUtil;
import com.zenbeza.thermometer.util.StringUtil;
import com.zenbeza.thermometer.view.RemindSelectDialog;
import com.zenbeza.thermometer.view.RemindSettingSoundView;
import com.zenbeza.thermometer.view.TitleBarView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RemindLowAlertActivity extends BaseActivity {

	private Context mContext;
	private SeekBar temSeekBar;
	private ToggleButton vibrationToggleBtn;
	private RemindSettingSoundView remindSettingSound;
	private TextView tvTemValue;
	/**
	 * Ring duration in minutes, as chosen in the duration dialog; a negative value is shown as
	 * endless ringing. It is converted to milliseconds only on save.
	 */
	private int time = 1;
	private RemindSelectDialog dialog;
	private RemindModel remindModel;
	private TitleBarView titleBarView;
	// Temperatures in tenths of a degree; seek bar progress is the offset from minTemValue
	private double maxTemValue = 420;
	private double minTemValue = 350;
	private double defaultTemValue = 361;
	/**
	 * Divisor from tenths to degrees; for example progress 11 gives (11 + 350) / 10 = 36.1.
	 */
	private int mul = 10;
	private RemindModel highRemindModel;
	public AudioManager audiomanage;

	/**
	 * Only feeds the initial duration label; a saved model with a ring time replaces that label.
	 */
	private int minute = 1;

	/**
	 * Ringtone shown and saved; it is set from the stored model, the picker, or the system default
	 * ringtone fallback used by save and by the picker button.
	 */
	private Uri uri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_low_alert);

		mContext = this;
		audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		tvTemValue = (TextView) findViewById(R.id.tvTemValue);
		temSeekBar = (SeekBar) findViewById(R.id.temSeekBar);
		tvTemValue.setText(DataConverUtil.getCFString(mContext,
				defaultTemValue / mul));
		// A range of 70 steps covers 35.0 to 42.0 degrees; the default progress 11 maps to 36.1.
		temSeekBar.setMax((int) (maxTemValue - minTemValue));
		temSeekBar.setProgress((int) (defaultTemValue - minTemValue));

		vibrationToggleBtn = (ToggleButton) findViewById(R.id.vibrationToggleBtn);
		remindSettingSound = (RemindSettingSoundView) findViewById(R.id.remindSettingSound);
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);

		// The volume slider is sized to the music stream and starts at its current level until a
		// saved model's volume overrides it.
		int maxV = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		remindSettingSound.setVolumnSeekBarMax(maxV);
		int currentV = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);

		remindSettingSound.setVolumnSeekBarProgress(currentV);
		if (minute == 1) {
			remindSettingSound.setSoundDurationText(String.valueOf(minute)
					+ getResources().getString(R.string.min));
		} else {
			remindSettingSound.setSoundDurationText(String.valueOf(minute)
					+ getResources().getString(R.string.minute));
		}

		initView();

		Object object = StorageUtil.readSerialObject(mContext,
				"low_tem_alert_"
						+ KeepInfo.getCurrentUserId(mContext));
		if (object != null) {

			remindModel = (RemindModel) object;
			// A blank stored sound URL falls back to the default ringtone, so the title lookup
			// below always has a URI.
			if (remindModel.getSoundUrl() != null
					&& (remindModel.getSoundUrl().trim().length()) > 0) {

				uri = Uri.parse(remindModel.getSoundUrl());

			} else {

				uri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

			}
			Ringtone rt = RingtoneManager.getRingtone(mContext, uri);
			String name = rt.getTitle(mContext);
			remindSettingSound.setTvRingtoneText(name);

			tvTemValue.setText(DataConverUtil.getCFString(mContext,
					remindModel.getLowAlertValue()));
			// The stored threshold is in degrees, so it is scaled back to tenths and offset: 37.5
			// * 10 - 350 = 25. It is rounded, so a product just under a whole number lands on it.
			temSeekBar.setProgress((int) Math.round(remindModel
					.getLowAlertValue() * mul - minTemValue));

			vibrationToggleBtn.setChecked(remindModel.isVibration());
			remindSettingSound.setToggleButtonCheck(remindModel.isRinging());
			remindSettingSound.setCheck(remindModel.isRinging());
			// The stored ring time is in milliseconds; a positive value becomes minutes for the
			// label and the dialog, and zero or a negative value shows endless ringing.
			if (remindModel.getRingTime() > 0) {
				time = StringUtil.millisecondConvertMinute(remindModel
						.getRingTime());
				if (time == 1) {
					remindSettingSound.setSoundDurationText(String.valueOf(time)
							+ getResources().getString(R.string.min));
				} else {
					remindSettingSound.setSoundDurationText(String
							.valueOf(time)
							+ getResources().getString(R.string.minute));
				}
			} else {
				time = -1;
				remindSettingSound.setSoundDurationText(getResources()
						.getString(R.string.endless_ringing));
			}

			remindSettingSound.setVolumnSeekBarProgress(remindModel.getVolume());

		} else {
			// No saved alert yet: an empty model is used and the widgets keep their defaults.
			remindModel = new RemindModel();
		}

		Object objectHight = StorageUtil.readSerialObject(mContext,
				"high_tem_alert_"
						+ KeepInfo.getCurrentUserId(mContext));
		// highRemindModel stays null when no high alert is saved, which skips the range check on
		// save.
		if (objectHight != null) {

			highRemindModel = (RemindModel) objectHight;

		}

	}

	private void initView() {
		titleBarView.setLeftText(getResources().getString(
				R.string.low_tem_alerts_text));
		titleBarView.setRightBackground(R.drawable.title_right_btn_bg);
		titleBarView.setRightText(getResources().getString(R.string.save));
		titleBarView.setRightTextColor(getResources().getColor(
				R.color.alarm_title_text_save_color));
		titleBarView.setRightTextGravity(Gravity.CENTER);

		temSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				tvTemValue.setText(DataConverUtil.getCFString(mContext,
						(arg1 + minTemValue) / mul));
			}
		});

		titleBarView.setRightButtonListener(new View.OnClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onClick(View arg0) {
				// Converts the slider back to degrees: progress 25 gives (25 + 350) / 10 = 37.5.
				remindModel.setLowAlertValue((temSeekBar.getProgress() + minTemValue)
						/ mul);
				remindModel.setVibration(vibrationToggleBtn.isChecked());
				remindModel.setRinging(remindSettingSound
						.getToggleButtonCheck());
				if (uri != null) {

					remindModel.setSoundUrl(uri.toString());

				} else {

					uri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
					remindModel.setSoundUrl(uri.toString());
				}

				// Only positive minutes are converted to milliseconds; a non-positive value is
				// stored unchanged, and onCreate reads that back as endless ringing.
				if (time > 0) {
					remindModel
							.setRingTime(StringUtil.minuteConvertMillisecond(time));
				} else {
					remindModel.setRingTime(time);
				}

				remindModel.setVolume(remindSettingSound
						.getVolumnSeekBarProgress());

				// The low threshold must be strictly below the high one; an equal value is
				// rejected too, and the screen stays open with nothing written.
				if (highRemindModel != null
						&& (remindModel.getLowAlertValue() >= highRemindModel
								.getHighAlertValue())) {
					// 0 is the short toast duration.
					Toast.makeText(mContext, getResources().getString(R.string.high_and_low_alert_repeat), 0).show();
				} else {
					// The user id is stamped on the model before it is written under that same
					// user's key.
					remindModel
					.setUserId(KeepInfo.getCurrentUserId(mContext));
					StorageUtil.writeSerialObject(mContext, remindModel,
							"low_tem_alert_"
									+ KeepInfo.getCurrentUserId(mContext));

					// Listeners receive the new threshold in degrees without having to read
					// storage.
					Intent intent = new Intent("com.zenbeza.thermometer.low");
					intent.putExtra("lowAlertValue", remindModel.getLowAlertValue());
					mContext.sendBroadcast(intent);

					finish();
				}
			}
		});

		remindSettingSound.setRingtoneOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,
						true);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
						RingtoneManager.TYPE_RINGTONE);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
						RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
						true);
				// The picker preselects the current ringtone; when none is set, the default is
				// also assigned to uri so a later save stores it.
				if (uri != null) {
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
							uri);
				} else {
					uri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
							uri);
				}
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, mContext
						.getResources().getString(R.string.ringtone_setting));
				// Request code 1 is the one onActivityResult handles.
				startActivityForResult(intent, 1);

			}
		});

		remindSettingSound
				.setToggleBtnOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {

						// Keeps the sound view's own check state in step with its toggle.
						remindSettingSound.setCheck(arg1);

					}
				});

		remindSettingSound.setSoundDurationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog = new RemindSelectDialog(mContext);
				dialog.setTitle(mContext.getResources().getString(R.string.sound_duration));
				dialog.setOkBtnText(mContext.getResources().getString(R.string.btn_ok));
				// The dialog opens on the duration currently held in time, which it overwrites on
				// OK.
				dialog.setDefaultTime(time);
				dialog.setOkListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						time = dialog.getSelectTime();

						if (time < 0) {

							remindSettingSound
									.setSoundDurationText(getResources()
											.getString(R.string.endless_ringing));
						} else {

							if (time == 1) {
								remindSettingSound
										.setSoundDurationText(String
												.valueOf(time)
												+ getResources()
														.getString(
																R.string.min));
							} else {
								remindSettingSound
										.setSoundDurationText(String.valueOf(time)
												+ getResources().getString(
														R.string.minute));
							}
						}
						dialog.dismiss();
					}
				});
				// The dialog can only be closed through its OK button or back, so time changes
				// only on OK.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

			}
		});

	}

	/**
	 * Converts a value in tenths to degrees rounded to one decimal through DecimalFormat; for
	 * example 361 gives 36.1.
	 */
	public double calculateTemValue(int progress) {

		double temStr = (double) progress / 10;

		DecimalFormat df = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));

		return Double.parseDouble(df.format(temStr));
	}

	/**
	 * Maps a temperature in tenths onto a reversed 0–1000 scale: maxTemValue gives 0 and
	 * minTemValue gives 1000. For example, 385 gives 1000 * 35 / 70 = 500.
	 */
	public int calculateTemProgress(double temValue) {

		int progress = (int) (1000 * (maxTemValue - temValue) / (maxTemValue - minTemValue));
		return progress;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			// The picker returns null when silent is chosen. uri is then cleared and the label
			// keeps its old text, so a later save falls back to the default ringtone.
			uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (uri != null) {

				// Only the ringtone picker request (code 1) updates the label.
				switch (requestCode) {
				case 1:
					Ringtone rt = RingtoneManager.getRingtone(mContext, uri);
					String name = rt.getTitle(mContext);

					remindSettingSound.setTvRingtoneText(name);

					break;

				default:
					break;
				}

			}
		}

	}
}
