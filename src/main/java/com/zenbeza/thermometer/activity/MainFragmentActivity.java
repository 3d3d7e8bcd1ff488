/*
 * Hosts the app's three main tabs (home, remind, record) in one container and swaps them when the
 * bottom bar buttons are tapped. Fragments talk back through
 * MainFragment.OnArticleSelectedListener to show or hide that bar. On creation it requests the BLE
 * power lock, builds the tabs, then prompts either to bind a device (no stored address) or to
 * connect the bound one. Both prompts guard against stacking duplicates and are dismissed when the
 * activity stops.
 */
package com.zenbeza.thermometer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbeza.hw.bleservice.VLBleServiceManager;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.BaseActivity;
import com.zenbeza.thermometer.ConnectingDeviceActivity;
import com.zenbeza.thermometer.ThermometerApplication;
import com.zenbeza.thermometer.fragment.MainFragment;
import com.zenbeza.thermometer.fragment.RecordFragment;
import com.zenbeza.thermometer.fragment.RemindFragment;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.view.BaseOneButtonDialog;
import com.zenbeza.thermometer.view.BaseRemindDialog;
import com.zenbeza.thermometer.view.MainConnectDeviceAlertDialog;
import com.zenbeza.thermometer.view.TabBottomBarView;
import com.zxing.activity.CaptureActivity;

public class MainFragmentActivity extends BaseActivity implements
		MainFragment.OnArticleSelectedListener {
	private RelativeLayout layout_main, layout_remind, layout_record;

	private TabBottomBarView tabBottomBarView;

	/**
	 * The three tab fragments are created once in initView and reused, so each tab switch
	 * reattaches the same instances.
	 */
	private MainFragment mainFragment;
	private RemindFragment remindFragment;
	private RecordFragment recordFragment;
	private BaseOneButtonDialog lowBatteryDialog;

	private Context mContext;
	private String macAddress;
	private BaseRemindDialog dialog;
	private MainConnectDeviceAlertDialog bindDevicesDialog;
	private ThermometerApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_fragment);
		mContext = this;
		application = (ThermometerApplication) mContext
				.getApplicationContext();
		VLBleServiceManager.getInstance().acquirePowerLock();
		tabBottomBarView = (TabBottomBarView) findViewById(R.id.tabBottomBar);
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		initView();
		// Runs after initView, so the home fragment transaction is already committed when a prompt
		// opens over it.
		checkShowConnectDialog();

	}

	/**
	 * 初始化三个主界面
	 */
	private void initView() {
		mainFragment = new MainFragment();
		remindFragment = new RemindFragment();
		recordFragment = new RecordFragment();
		// The home tab is shown first; replace removes whatever else occupies layout_main.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_main, mainFragment).commit();

		// 点击闹钟按钮的跳转
		tabBottomBarView.setRemindBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Because every switch uses replace, the tab being left is removed from the
				// container and reports isAdded false on return; show is reached only when the
				// tapped tab is already the one in place.
				if (!remindFragment.isAdded()) {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.layout_main, remindFragment).commit();
				} else {
					getSupportFragmentManager().beginTransaction()
							.show(remindFragment).commit();
				}
			}
		});

		// 点击home按钮的跳转
		tabBottomBarView.setHomeBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!mainFragment.isAdded()) {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.layout_main, mainFragment).commit();
				} else {
					getSupportFragmentManager().beginTransaction()
							.show(mainFragment).commit();
				}
			}
		});

		// 点击记录按钮的跳转
		tabBottomBarView.setRecordBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!recordFragment.isAdded()) {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.layout_main, recordFragment).commit();
				} else {
					getSupportFragmentManager().beginTransaction()
							.show(recordFragment).commit();
				}
			}
		});
	}

	/**
	 * MainFragment calls this through the listener interface; false uses GONE, so the bar also
	 * gives up its layout space.
	 */
	@Override
	public void onArticleSelected(boolean displayView) {
		if (displayView) {
			tabBottomBarView.setVisibility(View.VISIBLE);
		} else {
			tabBottomBarView.setVisibility(View.GONE);
		}
	}

	/**
	 * Both INVISIBLE and GONE report false here.
	 */
	@Override
	public boolean getTabBottomBarViewVisibility() {
		return tabBottomBarView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Either dialog may never have been created, hence the null checks; dismissing on stop
		// keeps them from staying attached to a hidden activity.
		if(bindDevicesDialog!=null){
			bindDevicesDialog.dismiss();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Does nothing once application.onceDisConnected is set. A null or empty stored address counts
	 * as unbound and leads to bindDialog; any other value leads to connectDialog.
	 */
	public void checkShowConnectDialog() {
		if (!application.onceDisConnected) {
			macAddress = Keeper.getBindDeviceMacAddress(mContext);
			if (macAddress == null || macAddress.length()<1) {
				bindDialog();
			} else {
				connectDialog();
			}
		}
	}
	
	public void bindDialog(){
		//check show dialog
		boolean bindAlertCheck=KeepInfo.getRemindAlert(mContext, KeepInfo.BIND_ALERT);
		// The isShowing test keeps repeated calls from opening a second dialog over a visible one.
		if(!bindAlertCheck&&(bindDevicesDialog==null||!bindDevicesDialog.isShowing())){
			bindDevicesDialog=new MainConnectDeviceAlertDialog(mContext);
			bindDevicesDialog.setTitle(getResources()
					.getString(R.string.bind_alerts));
			bindDevicesDialog.setTvText(getResources().getString(R.string.bind_device_text));
			bindDevicesDialog.setTvCurrentTemValue(getResources().getString(R.string.bind_device));
			bindDevicesDialog.setOkBtnText(getResources().getString(R.string.bind));
			bindDevicesDialog.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Both buttons save the check box state before dismissing, so ticking it
					// suppresses later prompts whichever button is pressed.
					KeepInfo.setRemindAlert(mContext, KeepInfo.BIND_ALERT, bindDevicesDialog.getCheckBox());
					bindDevicesDialog.dismiss();
					bindDevicesDialog=null;
					Intent intent=new Intent(mContext, CaptureActivity.class);
					intent.putExtra("cameraOrBluetooth", "bluetooth");
					startActivity(intent);
				}
			});
			bindDevicesDialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					KeepInfo.setRemindAlert(mContext, KeepInfo.BIND_ALERT, bindDevicesDialog.getCheckBox());
					bindDevicesDialog.dismiss();
					bindDevicesDialog=null;
				}
			});
			bindDevicesDialog.show();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}

	public void connectDialog() {
        // Same duplicate guard as bindDialog: a new dialog is built only if none is currently
        // showing.
        if(dialog==null||!dialog.isShowing()){
        	dialog = new BaseRemindDialog(mContext);
    		dialog.setTitle(getResources().getString(R.string.connection_alerts));
    		dialog.setContent(getResources().getString(R.string.do_follow_check_tem));
    		dialog.setOkBtnText(getResources().getString(R.string.connect));
    		dialog.setOkListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				dialog.dismiss();
    				Intent intent = new Intent(mContext, ConnectingDeviceActivity.class);
    				// The address is read from storage again at click time rather than taken from
    				// the macAddress field.
    				intent.putExtra("macAddress", Keeper.getBindDeviceMacAddress(mContext));
    				mContext.startActivity(intent);
    			}
    		});
    		dialog.show();
        }
	}
}
