/*
 * Edits and saves the current user's high-temperature alert: threshold, vibration, ringing,
 * ringtone, ring duration and volume. onCreate fills the controls with defaults, then overwrites
 * them from a stored RemindModel if one exists, and also loads the low-temperature alert so saving
 * can be checked against it. The title bar's save button copies the controls into remindModel,
 * refuses a threshold not above the low alert, writes the model, broadcasts the new value and
 * finishes. uri and time are shared by the ringtone picker, the duration dialog and the save
 * handler.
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

public class RemindHighAlertActivity extends BaseActivity{ 
	private Context mContext;
	/***
	 * titileBar
	 ***/
	private TitleBarView titleBarView;
	
	/***
	 * temSeekBar
	 ***/
	private SeekBar temSeekBar;
	private TextView tvTemValue;
	
	/**
	 * vibrationToggleBtn
	 */
	private ToggleButton vibrationToggleBtn;
	
	public AudioManager audiomanage;
	private RemindSettingSoundView remindSettingSound;

	/*** 当前的闹钟*/
	private RemindModel remindModel;
	private RemindModel lowRemindModel;

    //声音
	private Uri uri;
	
	private RemindSelectDialog dialog;
	
	/**
	 * Temperatures here are in tenths of a degree: the seek bar spans 350 to 420, that is 35.0 to
	 * 42.0, and mul converts between tenths and degrees.
	 */
	private double maxTemValue = 420;
	private double minTemValue = 350;
	private double defaultTemValue = 380;
	
	/**
	 * time holds the ring duration in minutes picked in the dialog; a negative value stands for
	 * endless ringing.
	 */
	private int mul = 10;
	private int minute = 1;
	private int time=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_high_alert);
		mContext = this;
		audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		tvTemValue = (TextView) findViewById(R.id.tvTemValue);
		temSeekBar = (SeekBar) findViewById(R.id.temSeekBar);
		// 380 / 10 gives 38.0, shown until a saved setting replaces it.
		tvTemValue.setText(DataConverUtil.getCFString(mContext, defaultTemValue/mul));
		// Progress is an offset from the minimum: max is 420 - 350 = 70 steps, and the default is
		// 380 - 350 = 30.
		temSeekBar.setMax((int)(maxTemValue-minTemValue));
		temSeekBar.setProgress((int)(defaultTemValue-minTemValue));
		vibrationToggleBtn = (ToggleButton) findViewById(R.id.vibrationToggleBtn);
		remindSettingSound = (RemindSettingSoundView) findViewById(R.id.remindSettingSound);
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		
		
		
		//音量
		int maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		remindSettingSound.setVolumnSeekBarMax(maxVolume);
		int currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); 
		remindSettingSound.setVolumnSeekBarProgress(currentVolume);
		// minute is 1 here, so the singular unit string is used.
		if(minute==1){
			
			remindSettingSound.setSoundDurationText(String.valueOf(minute)+getResources().getString(R.string.min));
		}else{
			remindSettingSound.setSoundDurationText(String.valueOf(minute)+getResources().getString(R.string.minute));
		}
		//初始化View
		//初始化表单内容
		initView();
		//获取已经设置过的闹钟对象
		Object obj = StorageUtil.readSerialObject(mContext, "high_tem_alert_"+KeepInfo.getCurrentUserId(mContext));
		if(obj!=null){
			remindModel = (RemindModel)obj;
			// A null or blank sound URL falls back to the default ringtone.
			if(remindModel.getSoundUrl()!=null&&remindModel.getSoundUrl().trim().length()>0){
				uri = Uri.parse(remindModel.getSoundUrl());
			}else{
				//默认闹钟
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
			Ringtone ringtone= RingtoneManager.getRingtone(mContext, uri);
			String title = ringtone.getTitle(mContext);
			remindSettingSound.setTvRingtoneText(title);
			tvTemValue.setText(DataConverUtil.getCFString(mContext, remindModel.getHighAlertValue()));
			// The stored value is in degrees, e.g. 39.5 * 10 - 350 = 45 progress.
			temSeekBar.setProgress((int)Math.round((remindModel.getHighAlertValue()*mul)-minTemValue));
			vibrationToggleBtn.setChecked(remindModel.isVibration());
			remindSettingSound.setToggleButtonCheck(remindModel.isRinging());
			remindSettingSound.setCheck(remindModel.isRinging());
			// Ring time is stored in milliseconds; any non-positive value is displayed as endless
			// ringing.
			if(remindModel.getRingTime()>0){
				// 读取已保存的响铃时间
				time=StringUtil.millisecondConvertMinute(remindModel.getRingTime());
				if(time==1){
					remindSettingSound.setSoundDurationText(time + getResources().getString(R.string.min));
				}else{
					remindSettingSound.setSoundDurationText(String.valueOf(time) + getResources().getString(R.string.minute));	
				}
				
			}else{
				time=-1;
				remindSettingSound.setSoundDurationText(getResources().getString(R.string.endless_ringing));
			}
			// Applied after the stream volume set earlier, so the saved volume takes precedence.
			remindSettingSound.setVolumnSeekBarProgress(remindModel.getVolume());
		}else{
			//创建一个对象
			remindModel = new RemindModel();
		}
		
		//获取低温警报设置
		Object objLow = StorageUtil.readSerialObject(mContext, "low_tem_alert_"+KeepInfo.getCurrentUserId(mContext));
		if(objLow!=null){
			lowRemindModel = (RemindModel)objLow;
		}
		
	}
	
	/***
	 * 初始化界面
	 */
	private void initView(){
		titleBarView.setLeftText(getResources().getString(R.string.high_tem_alerts_text));
		titleBarView.setRightBackground(R.drawable.title_right_btn_bg);
		titleBarView.setRightText(getResources().getString(R.string.save));
		titleBarView.setRightTextColor(getResources().getColor(R.color.alarm_title_text_save_color));
		titleBarView.setRightTextGravity(Gravity.CENTER);
		
		
		
		temSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// e.g. progress 45 gives (45 + 350) / 10 = 39.5 in the label.
				tvTemValue.setText(DataConverUtil.getCFString(mContext, (progress+minTemValue)/mul));
				
			}
		});
		
		
		titleBarView.setRightButtonListener(new View.OnClickListener() {
			@SuppressLint("ShowToast") 
			@Override
			public void onClick(View arg0) {
				  //高温闹钟
					remindModel.setHighAlertValue((temSeekBar.getProgress()+minTemValue)/mul);
				//振动
				remindModel.setVibration(vibrationToggleBtn.isChecked());
				//响铃
				remindModel.setRinging(remindSettingSound.getToggleButtonCheck());
				//音频地址
				if (uri != null) {
					remindModel.setSoundUrl(uri.toString());
				} else {
					uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
					remindModel.setSoundUrl(uri.toString());
				}
				// A high threshold equal to or below the saved low threshold is refused with a
				// toast; nothing is written and the activity stays open. The check is skipped when
				// no low alert is saved.
				if(lowRemindModel!=null&&remindModel.getHighAlertValue()<=lowRemindModel.getLowAlertValue()){
					Toast.makeText(mContext, getResources().getString(R.string.high_and_low_alert_repeat), Toast.LENGTH_SHORT).show();
				}else{
					// 把响铃时间保存,时间转化为毫秒级别的
					if(time>0){
						remindModel.setRingTime(StringUtil.minuteConvertMillisecond(time));
					}else{
						remindModel.setRingTime(time);
					}
					remindModel.setVolume(remindSettingSound.getVolumnSeekBarProgress());
					remindModel.setUserId(KeepInfo.getCurrentUserId(mContext));
					StorageUtil.writeSerialObject(mContext, remindModel,
							"high_tem_alert_" + KeepInfo.getCurrentUserId(mContext));
					// The broadcast carries the new threshold in degrees, so receivers get it
					// without rereading storage.
					Intent intent = new Intent("com.zenbeza.thermometer.high");
					intent.putExtra("highAlertValue", remindModel.getHighAlertValue());
					mContext.sendBroadcast(intent);
					finish();
					Toast.makeText(mContext, getResources().getString(R.string.success),Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//设置闹钟声音
		remindSettingSound.setRingtoneOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Opens the system ringtone picker with default and silent entries,
						// preselecting the current uri; the result comes back to onActivityResult
						// under request code 1.
						Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		                //设置当前警报的类型
		                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		                //设置默认的铃声
		                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		                //显示静音选项
		                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		                //设置当前警报的样式
						if (uri != null) {
							intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
						}else{
							uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
							intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
						}
		                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
		                		mContext.getResources().getString(R.string.ringtone_setting));
		                //执行该Activity
		                startActivityForResult(intent, 1);
					}
				});
		
		// Keeps the sound view's checked state in step with its own toggle button.
		remindSettingSound.setToggleBtnOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				remindSettingSound.setCheck(arg1);
			}
		});
		
		remindSettingSound.setSoundDurationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new dialog is built on every tap and preselects the current time; OK only
				// updates time and the label, and the value is stored only when save is pressed.
				dialog = new RemindSelectDialog(mContext);
				dialog.setTitle(mContext.getResources().getString(R.string.sound_duration));
				dialog.setOkBtnText(mContext.getResources().getString(R.string.btn_ok));
				dialog.setDefaultTime(time);
				dialog.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						time=dialog.getSelectTime();
						// Negative means endless, 1 takes the singular unit, anything else the
						// plural.
						if(time<0){
							remindSettingSound.setSoundDurationText(getResources().getString(R.string.endless_ringing));
						}else if(time==1){
							remindSettingSound.setSoundDurationText(time + getResources().getString(R.string.min));
						}else{
							remindSettingSound.setSoundDurationText(String.valueOf(time) + getResources().getString(R.string.minute));	
						}
						dialog.dismiss();
						
					}
				});
				// Tapping outside the dialog does not dismiss it.
				dialog.setCanceledOnTouchOutside(false);
				
				dialog.show();
				
				
				
			}
		});
	}
	
	
	/**
	 * 根据刻度计算温度值，保留一位小数格式
	 */
	public double calculateTemValue(int progress){
		
		double val = progress/10;
		DecimalFormat df =new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));   
		return Double.parseDouble(df.format(val));
		
	}
	
	/**
	 * 根据温度计算刻度
	 */
	public int calculateTemProgress(double temValue){
		int progress = (int)(1000*(maxTemValue-temValue)/(maxTemValue-minTemValue));
		return progress;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// uri is replaced by the picked extra even when that extra is null, in which case saving
		// falls back to the default ringtone; the title label is updated only for request code 1
		// with a non-null uri.
		if (resultCode == RESULT_OK) {
			uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
            	//铃声选择返回后显示铃声名称
                switch(requestCode){
                	case 1: 
                		Ringtone ringtone= RingtoneManager.getRingtone(mContext, uri);
                		String title = ringtone.getTitle(mContext);
                		remindSettingSound.setTvRingtoneText(title);
                		break;   
                }
            }
        }
	}
	
	

	
    
}
