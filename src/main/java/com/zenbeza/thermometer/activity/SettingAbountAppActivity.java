/*
 * Shows an about screen with a title bar whose right button is hidden. Its version line is the
 * version string resource followed by the app's versionName from the package manager.
 */
package com.zenbeza.thermometer.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.BaseActivity;
import com.zenbeza.thermometer.view.TitleBarView;

public class SettingAbountAppActivity extends BaseActivity {
	private Context mContext;
	private TitleBarView titleBarView;
	private TextView btnExit,tvVersion;
	private ImageView abountImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_abount_app);
		// initView runs before mContext is set; nothing in initView reads mContext.
		initView();
		mContext=this;
	}
	private void initView() {
		titleBarView=(TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setLeftText(getResources().getString(R.string.about_app_value));
		titleBarView.setRightVisisble(View.GONE);
		abountImg=(ImageView) findViewById(R.id.abountImg);
		btnExit=(TextView) findViewById(R.id.btnExit);
		tvVersion=(TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(getResources().getString(R.string.version)+getVersionName());
		btnExit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	private String getVersionName() {
	  // Stays empty if the package lookup throws, and the version line then shows only the label.
	  String versionName = "";
	    try {
	        //获取packagemanager的实例
	     PackageManager packageManager = this.getPackageManager();
	        //获取当前应用的包信息
	     PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(),0);
	     versionName = packInfo.versionName;
	     
	    } catch (Exception e) {
	     e.printStackTrace();
	    }
	 return versionName;
	}
}
