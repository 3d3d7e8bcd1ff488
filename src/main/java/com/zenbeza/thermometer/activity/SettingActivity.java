/*
 * Settings hub that shows the bound device's MAC address and switches one row between unbinding
 * and binding. onResume calls initMacAddress every time the screen returns, so the label and row
 * text reflect changes made in the scanner screen or by the unbind dialog. Unbinding clears the
 * stored MAC, stops the application's temperature check task, unbinds the BLE service and
 * refreshes the labels. Binding opens the QR scanner in bluetooth mode, and the other rows open
 * the personnel and about screens.
 */
package com.zenbeza.thermometer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zenbeza.hw.bleservice.VLBleServiceManager;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.BaseActivity;
import com.zenbeza.thermometer.ThermometerApplication;
import com.zenbeza.thermometer.view.BaseRemindDialog;
import com.zenbeza.thermometer.view.SettingItemView;
import com.zenbeza.thermometer.view.TitleBarView;
import com.zxing.activity.CaptureActivity;

public class SettingActivity extends BaseActivity {
	private Context mContext;
	private TitleBarView titleBarView;
	private SettingItemView removeBind,aboutApp,personnelManage;
	private TextView btnExit,myDevices;
	/**
	 * Cached by initMacAddress and read by the removeBind click to choose between unbinding and
	 * binding. Null or empty means no device is bound.
	 */
	String macAddress=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mContext=this;
		initView();
	}
	
	@Override
	public void onResume(){
		// Runs before super.onResume and relies on initView in onCreate having assigned myDevices
		// and removeBind.
		initMacAddress();
		super.onResume();
	}
	
	public void initMacAddress(){
		macAddress = Keeper.getBindDeviceMacAddress(mContext);
		// Null and empty both count as unbound, which matches the empty string written on unbind.
		if(macAddress!=null&&macAddress.length()>0){
			myDevices.setText(Keeper.getBindDeviceMacAddress(mContext));
			removeBind.setLeftText(getResources().getString(R.string.remove_bind_value));
		}else{
			myDevices.setText(getResources().getString(R.string.unbind));
			removeBind.setLeftText(getResources().getString(R.string.device_bind));
		}
	}
	
	private void initView() {
		titleBarView=(TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setLeftText(getResources().getString(R.string.setting));
		titleBarView.setRightVisisble(View.GONE);
		myDevices=(TextView) findViewById(R.id.tvMyDevicesRight);
		removeBind=(SettingItemView) findViewById(R.id.removeBind);
		removeBind.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//解除绑定
				if(macAddress!=null&&macAddress.length()>0){
					final BaseRemindDialog dialog=new BaseRemindDialog(mContext);
					dialog.setTitle(getResources().getString(R.string.remove_bind_value));
					dialog.setContent(getResources().getString(R.string.unbind_device_alert_dialog_context_text));
					dialog.setOkListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();	
							// The stored MAC is cleared before the task and service are stopped,
							// so the initMacAddress call below reads it as unbound.
							Keeper
							.setBindDeviceMacAddress(mContext, ""); 
							ThermometerApplication application = (ThermometerApplication) (SettingActivity.this
									.getApplication());
							application.stopCheckTemperatureTask();
							// Any failure while unbinding is swallowed, so initMacAddress still
							// runs and the screen shows the unbound state.
							try {
								VLBleServiceManager.getInstance().unBindService(
										application);
							} catch (Exception e) {
							}
							initMacAddress();
							
						}
					});
					dialog.show(); 
				}else{//扫描二维码
					Intent intent=new Intent(mContext,CaptureActivity.class);
					// This extra tells CaptureActivity that the scan is for binding a bluetooth
					// device.
					intent.putExtra("cameraOrBluetooth", "bluetooth");
					startActivity(intent);
				}
				
			}
		});
		aboutApp=(SettingItemView) findViewById(R.id.aboutApp);
		personnelManage=(SettingItemView) findViewById(R.id.personnelManage);
		btnExit=(TextView) findViewById(R.id.btnExit);
		
		
		// This text is only a starting value; initMacAddress in onResume replaces it according to
		// the binding state.
		removeBind.setLeftText(getResources().getString(R.string.remove_bind_value));
		aboutApp.setLeftText(getResources().getString(R.string.about_app_value));
		personnelManage.setLeftText(getResources().getString(R.string.personnel_manage_value));
		btnExit.setText(getResources().getString(R.string.btn_exit));
		btnExit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SettingActivity.this.finish();
			}
		});
		personnelManage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(SettingActivity.this, SettingPersonnelManageActivity.class);
				startActivity(intent);
			}
		});
		aboutApp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(SettingActivity.this, SettingAbountAppActivity.class);
				startActivity(intent);
			}
		});
	}

}
