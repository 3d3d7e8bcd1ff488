/*
 * Edits and saves one user's rapid temperature change alert: the change window in minutes,
 * vibration, ringing on or off, ringtone, ring duration and volume. onCreate first fills the views
 * with defaults and the current music stream volume. It then overwrites them from a RemindModel
 * stored under "rapid_tem_alert_" plus the current user id, or starts a new model if none is
 * stored. The dialogs and the ringtone picker only update the fields minute, time and uri. The
 * title bar save button copies those fields and the view states into remindModel, writes it back
 * under the same key, broadcasts the window and finishes.
 */
package com.zenbeza.thermometer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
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
import com.zenbeza.thermometer.view.RemindRapidRangeDialog;
import com.zenbeza.thermometer.view.RemindSelectDialog;
import com.zenbeza.thermometer.view.RemindSettingSoundView;
import com.zenbeza.thermometer.view.TitleBarView;

public class RemindRapidAlertActivity extends BaseActivity {
	/**
	 * Used only in onCreate, to read the music stream's maximum and current volume for the seek
	 * bar.
	 */
	public AudioManager audiomanage;
	private Context mContext;
	private RelativeLayout relativeLayoutRapid;
	private TextView tvRapidText;
	private ToggleButton vibrationToggleBtn;// 震动开关
	private RemindSettingSoundView remindSettingSound;
	private RemindSelectDialog dialog;
	private TitleBarView titleBarView;
	private RemindRapidRangeDialog rapidRangedialog;
	/**
	 * Ringtone for the alert. It comes from the stored model or the picker result, or is the
	 * default ringtone URI when saving or opening the picker with none set.
	 */
	private Uri uri;
	private RemindModel remindModel;
	/**
	 * Ring duration in minutes. A negative value from the duration dialog means endless ringing,
	 * and the value is converted to milliseconds on save.
	 */
	private int time = 5;// 默认5分钟
	/**
	 * Alert window in minutes, shown in tvRapidText and saved as the model's rapid temperature
	 * value.
	 */
	private int minute=5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_rapid_alert);
		mContext = this;
		audiomanage = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		tvRapidText=(TextView) findViewById(R.id.tvRapidText);
		tvRapidText.setText(minute + " "
				+ getResources().getString(R.string.minute) + DataConverUtil.getRapidCFString(mContext, 1.0d));
		vibrationToggleBtn = (ToggleButton) findViewById(R.id.vibrationToggleBtn);
		remindSettingSound = (RemindSettingSoundView) findViewById(R.id.remindSettingSound);
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		// The seek bar's maximum is set before its progress so that the current volume falls
		// inside the range.
		int max = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		remindSettingSound.setVolumnSeekBarMax(max);
		int mediaCurrent = audiomanage
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		remindSettingSound.setVolumnSeekBarProgress(mediaCurrent); // 获取当前音量
		remindSettingSound.setSoundDurationText(minute + getResources()
				.getString(R.string.minute));
		// initView must run after titleBarView, remindSettingSound and tvRapidText are assigned
		// above, because its listeners use them.
		initView();
		Object obj = StorageUtil.readSerialObject(mContext, "rapid_tem_alert_"
				+ KeepInfo.getCurrentUserId(mContext));
		if (obj != null) {
			remindModel = (RemindModel) obj;

			// A null, empty or blank stored URL falls back to the default ringtone, so the title
			// lookup below always gets a URI.
			if (remindModel.getSoundUrl() != null
					&& remindModel.getSoundUrl().trim().length() > 0)
				uri = Uri.parse(remindModel.getSoundUrl());
			else {
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
			Ringtone rt = RingtoneManager.getRingtone(mContext, uri);
			String title = rt.getTitle(mContext);
			remindSettingSound.setTvRingtoneText(title);
			minute = remindModel.getRapidTemValue();
			tvRapidText.setText(remindModel.getRapidTemValue()
					+ getResources().getString(R.string.minute) + DataConverUtil.getRapidCFString(mContext, 1.0d));
			vibrationToggleBtn.setChecked(remindModel.isVibration());
			remindSettingSound.setToggleButtonCheck(remindModel.isRinging());
			remindSettingSound.setCheck(remindModel.isRinging());
			// A stored ring time of zero or less is shown as endless ringing, and in that case
			// time keeps its default of 5.
			if (remindModel.getRingTime() > 0) {
				time = StringUtil.millisecondConvertMinute(remindModel
						.getRingTime());
				remindSettingSound.setSoundDurationText(time + getResources()
						.getString(R.string.minute));
			} else {
				// 无限响铃
				time = -1;
				remindSettingSound.setSoundDurationText(getResources()
						.getString(R.string.endless_ringing));
			}
			// The stored volume replaces the stream volume set earlier. It only moves the seek bar
			// and does not change the stream.
			remindSettingSound.setVolumnSeekBarProgress(remindModel.getVolume());
		} else {
			remindModel = new RemindModel();
		}

	}

	private void initView() {
		titleBarView.setLeftText(getResources().getString(
				R.string.rapid_changed_tem_alerts_text));

		titleBarView.setRightBackground(R.drawable.title_right_btn_bg);
		titleBarView
				.setRightText(getResources().getString(R.string.save));
		titleBarView.setRightTextColor(getResources().getColor(
				R.color.alarm_title_text_save_color));
		titleBarView.setRightTextGravity(Gravity.CENTER);
		relativeLayoutRapid = (RelativeLayout) findViewById(R.id.relativeLayoutRapid);
		relativeLayoutRapid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new dialog is built on each click, preselected with the current minute. OK
				// copies the wheel value into minute and relabels the row; cancelling leaves
				// minute unchanged.
				rapidRangedialog = new RemindRapidRangeDialog(mContext);
				rapidRangedialog.setTitle(mContext.getResources().getString(
						R.string.tem_variation_range));
				rapidRangedialog.setOkBtnText(mContext.getResources().getString(
						R.string.btn_ok));
				rapidRangedialog.setDefaultTime(minute);
				rapidRangedialog.setOkListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						rapidRangedialog.dismiss();
						minute = rapidRangedialog.getMinuteWheelIntValue();
						tvRapidText.setText(minute+ getResources().getString(
								R.string.minute)  +DataConverUtil.getRapidCFString(mContext, 1.0d));
						
					}
				});
				rapidRangedialog.show();
			}
		});
		titleBarView.setRightButtonListener(new OnClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onClick(View arg0) {
				// Toggles and the seek bar are read at click time, so their state is captured even
				// though no listener tracks it.
				remindModel.setRapidTemValue(minute);
				remindModel.setVibration(vibrationToggleBtn.isChecked());
				remindModel.setRinging(remindSettingSound.getToggleButtonCheck());
				// The model never gets a null sound URL. With no choice made, the default ringtone
				// URI is written and also kept in uri.
				if (uri != null) {
					remindModel.setSoundUrl(uri.toString());
				} else {
					uri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
					remindModel.setSoundUrl(uri.toString());
				}
				remindModel.setRingTime(StringUtil
						.minuteConvertMillisecond(time));
				remindModel.setVolume(remindSettingSound
						.getVolumnSeekBarProgress());
				remindModel
						.setUserId(KeepInfo.getCurrentUserId(mContext));
				// This uses the same key as the read in onCreate, so each user id has its own
				// stored alert, which the next visit reloads.
				StorageUtil.writeSerialObject(mContext, remindModel,
						"rapid_tem_alert_"
								+ KeepInfo.getCurrentUserId(mContext));
				// Extras are looked up by exact name, so receivers must read the window under the
				// key "rapidMinnute".
				Intent intent = new Intent("com.zenbeza.thermometer.rapid");
				intent.putExtra("rapidMinnute", remindModel.getRapidTemValue());
				mContext.sendBroadcast(intent);
				finish();
				Toast.makeText(mContext,
						getResources().getString(R.string.success), 0).show();
			}
		});

		remindSettingSound
				.setRingtoneOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Opens the system ringtone picker for ringtone sounds, with default and
						// silent entries. It preselects the current uri, or the default ringtone
						// if none is set, and the result returns to onActivityResult with request
						// code 1.
						Intent intent = new Intent(
								RingtoneManager.ACTION_RINGTONE_PICKER);
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
						if(uri!=null){
							intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
						}else{
							uri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
							intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
						}
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, mContext.getResources().getString(R.string.ringtone_setting));
						startActivityForResult(intent, 1);
					}
				});
		remindSettingSound
				.setToggleBtnOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// Copies the toggle's new state into the sound view through setCheck, as
						// onCreate does for the stored ringing flag.
						remindSettingSound.setCheck(arg1);
					}
				});
		remindSettingSound.setSoundDurationOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog = new RemindSelectDialog(mContext);
				dialog.setTitle(mContext.getResources().getString(
						R.string.sound_duration));
				dialog.setOkBtnText(mContext.getResources().getString(
						R.string.btn_ok));
				// The dialog opens on the current duration. On OK a negative selection shows
				// endless ringing and any other value shows its minutes.
				dialog.setDefaultTime(time);
				dialog.setOkListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						time = dialog.getSelectTime();
						if (time < 0) {
							remindSettingSound.setSoundDurationText(getResources()
									.getString(R.string.endless_ringing));// 无限响铃
						} else {
							remindSettingSound.setSoundDurationText(time
									+ getResources().getString(R.string.minute));
						}
						dialog.dismiss();
					}
				});
				// Touching outside does not dismiss the dialog, so the duration only changes
				// through the OK listener.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an accepted result replaces uri; cancelling the picker keeps the previous choice.
		if (resultCode == RESULT_OK) {
			uri = data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			// Choosing the silent entry gives a null URI, which leaves uri null and skips the
			// title update. Saving then substitutes the default ringtone.
			if (uri != null) {
				switch (requestCode) {
				case 1:
					Ringtone rt = RingtoneManager.getRingtone(mContext, uri);
					String title = rt.getTitle(mContext);
					remindSettingSound.setTvRingtoneText(title);
					break;
				}
			}
		}
	}
}
