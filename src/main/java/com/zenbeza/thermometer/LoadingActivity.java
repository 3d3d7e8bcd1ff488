/*
 * Splash screen that plays an intro slide only when the locale language is "zh", then, after a
 * delay, opens either the guide or the main screen. The choice comes from the isFirstIn flag in
 * the first_pref preferences, which defaults to true. On that path, initAppData first seeds a
 * default user and its alert settings.
 */
package com.zenbeza.thermometer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.activity.MainFragmentActivity;
import com.zenbeza.thermometer.database.entity.UserInfo;
import com.zenbeza.thermometer.database.op.UserInfoOperate;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.model.RemindModel;
import com.zenbeza.thermometer.util.DateTimeUtil;
import com.zenbeza.thermometer.util.StorageUtil;

public class LoadingActivity extends Activity {
	

	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	boolean isFirstIn;
	public Handler handler = new Handler();
	/**
	 * Delay in milliseconds before leaving the splash. It is static, so once the first jump sets
	 * it to 0, later launches in the same process leave at once.
	 */
	public  static long longTime = 1000l;
	public Intent intent = null;
	private FrameLayout first_page;
	public ImageView img_animation;
	TranslateAnimation animation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_load);
		first_page = (FrameLayout)findViewById(R.id.first_page);
		img_animation = (ImageView)findViewById(R.id.img_animation);
		animation = (TranslateAnimation)
                AnimationUtils.loadAnimation(LoadingActivity.this,R.drawable.first_load_animation);
		animation. setFillEnabled(true);
		// Keeps the image at the animation's end position instead of snapping back.
		animation.setFillAfter(true);
		if(getResources().getConfiguration().locale.getLanguage().equals("zh")){
			img_animation.startAnimation(animation);
		}else{
			img_animation.setVisibility(View.GONE);
		}
		SharedPreferences preferences =  getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        if(isFirstIn){
        	this.initAppData();
        	intent=new Intent(this,GuideActivity.class);
        }else{
        	intent=new Intent(this,MainFragmentActivity.class);
        }
		//Intent,跳转到其他页面
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						startActivity(intent);
						longTime = 0l;
						finish();
					}
				}, longTime);//延迟执行，首次为1秒
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	
	private void initAppData() {
		//新增第一位初始用户信息
		UserInfo userInfo = new UserInfo(0l,DateTimeUtil.getYearDateTime(System.currentTimeMillis()),getString(R.string.default_user_name),DateTimeUtil.getTimebyFormat("yyyy/MM/dd"),0,"");
		// Order matters: the id saved next as the current user is read back by getCurrentUserId to
		// build the high_alert_, low_alert_ and disconnect_alert_ keys, so it must be set before
		// them.
		UserInfoOperate.addUserInfo(this,userInfo);
		
		//设置当前使用的用户Id、头像和用户名
		KeepInfo.setCurrentUserIdAndIconPath(this, userInfo.get_id(),userInfo.getImgUrl(),userInfo.getUserName());
		//设置本地用户高低预警状态为false
		
		KeepInfo.setRemindAlert(LoadingActivity.this, "high_alert_"+KeepInfo.getCurrentUserId(this), false);
		KeepInfo.setRemindAlert(LoadingActivity.this, "low_alert_"+KeepInfo.getCurrentUserId(this), false);
		
		//默认断连提醒开启
		KeepInfo.setRemindAlert(LoadingActivity.this, "disconnect_alert_"+KeepInfo.getCurrentUserId(this), true);
		
		//初始化用户默认高低预警提醒数据
		RemindModel highRm=RemindModel.initHighRemindModelData(LoadingActivity.this, userInfo.get_id());
		// Default high and low reminder models are built for this user and saved under
		// high_tem_alert_ and low_tem_alert_ plus the user id.
		RemindModel lowRm=RemindModel.initLowRemindModelData(LoadingActivity.this, userInfo.get_id());
		
		//将默认预警持久化
		StorageUtil.writeSerialObject(this, highRm, "high_tem_alert_"+userInfo.get_id());
		StorageUtil.writeSerialObject(this, lowRm, "low_tem_alert_"+userInfo.get_id());
		
	}

}
