/*
 * Runs the main screen of a Bluetooth thermometer. It shows the newest stored reading for the
 * current user and lets the user start a live check, stop it, and then save or discard the result.
 * Live readings arrive as messages on handler, which onCreateView publishes through
 * ThermometerApplication.activityHandler, and isStopCheck decides whether they are shown. While a
 * check runs, a background thread counts elapsed seconds and posts hh:mm:ss strings to
 * timeHandler, which keeps the latest one in strTime; isStartThread ends that loop. The host
 * activity must implement OnArticleSelectedListener, because starting or ending a check hides or
 * restores the tab bar through it.
 */
package com.zenbeza.thermometer.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenbeza.bracelet.bean.TemperatureBean;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.BleCheckTemperatureTask;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.ConnectingDeviceActivity;
import com.zenbeza.thermometer.ThermometerApplication;
import com.zenbeza.thermometer.activity.SettingActivity;
import com.zenbeza.thermometer.database.entity.Record;
import com.zenbeza.thermometer.database.entity.UserInfo;
import com.zenbeza.thermometer.database.op.RecordOperate;
import com.zenbeza.thermometer.database.op.UserInfoOperate;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.util.BitmapUtil;
import com.zenbeza.thermometer.util.DataConverUtil;
import com.zenbeza.thermometer.util.DateTimeUtil;
import com.zenbeza.thermometer.util.DebugUtil;
import com.zenbeza.thermometer.view.BaseOneButtonDialog;
import com.zenbeza.thermometer.view.BaseRemindDialog;
import com.zenbeza.thermometer.view.MainConnectDeviceAlertDialog;
import com.zenbeza.thermometer.view.SelectUserDialog;
import com.zenbeza.thermometer.view.TemperatureView;
import com.zenbeza.thermometer.view.TitleBarView;
import com.zxing.activity.CaptureActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * One onClick serves every clickable view, dispatching on view id, including the title bar's right
 * button that arrives as R.id.right_tv.
 */
public class MainFragment extends Fragment implements OnClickListener {
	private Context mContext;
	private View add_record_layout; 
	private View check_temp_layout;
	private TemperatureView temperatureView;
	private ToggleButton c_f_tempUnitBtn;
	private Button stopCheckBtn;
	private TextView powerView;
	private Button cancelBtn;
	private Button addToRecordBtn;
	private TextView checkTimeView;
	private TextView checkTempValuelView;
	private ThermometerApplication application;
	private TemperatureBean temperatureBean;
	/**
	 * Unit suffixes appended to the formatted values in the toggle listener.
	 */
	private final String C_UNIT_STRING = "℃";
	private final String F_UNIT_STRING = "℉";
	private String temperateurUnit;
	private MainConnectDeviceAlertDialog bindDevicesDialog;
	private BaseRemindDialog dialog; 
	/**
	 * 检测体温的任务
	 */
	private BleCheckTemperatureTask checkTemperatureTask; 
	/**
	 * True while no check is running; the reading handler ignores messages then, and a new check
	 * can start only when this is true.
	 */
	private boolean isStopCheck = true;//是否停止检测
	private TextView checkTimeLabelView;
	private TextView checkTempValueLabelView;
	private String macAddress;
	/**
	 * Newest record of the current user, or the record just saved by the add button.
	 */
	private Record record;
	/**
	 * Cached so that, when the user picker closes, a change of current user can be detected by
	 * comparing ids.
	 */
	private long userId;
	/**
	 * Treated as Celsius, since the unit toggle converts it with cToFUnitTempValue for Fahrenheit;
	 * it is set from stored records in initPersonData and from live readings during a check.
	 */
	public float temValue = 0;//温度值的临时存储变量
	private SelectUserDialog selectUserDialog;//选择用户dialog
	private ImageView userIcon;//用户图标
	private TextView userName;//用户名称
	private TextView tv_current_name;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try { 
			// The cast enforces the host contract early, so the later calls through mListener in
			// onClick cannot fail on type.
			mListener = (OnArticleSelectedListener) activity; 
		} catch (ClassCastException e) { 
			throw new ClassCastException(activity.toString() 
					+ " must implement OnArticleSelectedListener");
		} 
		// Lets checkShowConnectDialog skip its prompts until the fragment has been attached.
		isonAttach = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		View contextView = inflater.inflate(R.layout.main, container, false);
		mContext = getActivity();
		application = (ThermometerApplication) mContext.getApplicationContext();
		userId = KeepInfo.getCurrentUserId(mContext);
		initView(contextView);
		// Publishing the handler here routes readings posted through the application to this
		// fragment's views.
		ThermometerApplication.activityHandler = handler;
		btAdapter = BluetoothAdapter.getDefaultAdapter();
		return contextView;
	}
	
	/**
	 * Static, so the low battery dialog appears at most once per process, even across fragment
	 * instances; the shown code never resets it.
	 */
	public static boolean isFristLowBattery = false;
	private BaseOneButtonDialog lowBatteryDialog;
	public void showPowerDialog(){
		if(lowBatteryDialog == null ||!lowBatteryDialog.isShowing()){
			if(!isFristLowBattery){
				isFristLowBattery = true;
				lowBatteryDialog = new BaseOneButtonDialog(mContext);
				lowBatteryDialog.setTitle(getResources().getString(R.string.low_battery_title));
				lowBatteryDialog.setContent(getResources().getString(R.string.low_battery_content));
				lowBatteryDialog.setOkBtnText(getResources().getString(R.string.close));
				lowBatteryDialog.setOkListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						lowBatteryDialog.dismiss();
						lowBatteryDialog = null;
					}
				});
				lowBatteryDialog.show();
			}
		}
	}
	
	private boolean isonAttach;
	/**
	 * Prompts only when attached and the application has not flagged a disconnect: with no bound
	 * MAC address it offers binding, otherwise it offers connecting.
	 */
	public void checkShowConnectDialog(){
		if(isonAttach && !application.onceDisConnected){
			macAddress = Keeper.getBindDeviceMacAddress(mContext);
			if (macAddress == null || macAddress.length() < 1) {
				bindDialog();
				return;
			}
			connectDialog();
		}
	}
	
	public void bindDialog() {
		// If the user ticked the dialog's checkbox earlier, the stored "bind_alert" flag
		// suppresses this prompt; both buttons save the checkbox state.
		boolean bindAlertCheck = KeepInfo.getRemindAlert(mContext, KeepInfo.BIND_ALERT);
		if(!bindAlertCheck){
			if (bindDevicesDialog == null || !bindDevicesDialog.isShowing()) {
				bindDevicesDialog = new MainConnectDeviceAlertDialog(mContext);
				bindDevicesDialog.setTitle(getResources().getString(R.string.bind_alerts));
				bindDevicesDialog.setTvText(getResources().getString(R.string.bind_device_text));
				bindDevicesDialog.setTvCurrentTemValue(getResources().getString(R.string.bind_device));
				bindDevicesDialog.setOkBtnText(getResources().getString(R.string.bind));
				bindDevicesDialog.setOkListener(new OnClickListener() {
					public void onClick(View v) {
						KeepInfo.setRemindAlert(mContext, KeepInfo.BIND_ALERT, bindDevicesDialog.getCheckBox());
						bindDevicesDialog.dismiss();
						bindDevicesDialog = null;
						Intent intent = new Intent(mContext, CaptureActivity.class);
						// The extra tells CaptureActivity to scan for binding a Bluetooth device.
						intent.putExtra("cameraOrBluetooth", "bluetooth");
						startActivity(intent);
					}
				});
				bindDevicesDialog.setCancelListener(new OnClickListener() {
					public void onClick(View v) {
						KeepInfo.setRemindAlert(mContext, KeepInfo.BIND_ALERT, bindDevicesDialog.getCheckBox());
						bindDevicesDialog.dismiss();
						bindDevicesDialog = null;
					}
				});
				bindDevicesDialog.show();
			}
		}
	}
	
	public void connectDialog() {
		// The guard keeps repeated calls from stacking a second dialog over one already showing.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new BaseRemindDialog(mContext);
			dialog.setTitle(getResources().getString(R.string.connection_alerts));
			dialog.setContent(getResources().getString(R.string.do_follow_check_tem));
			dialog.setOkBtnText(getResources().getString(R.string.connect));
			dialog.setOkListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(mContext, ConnectingDeviceActivity.class);
					intent.putExtra("macAddress", Keeper.getBindDeviceMacAddress(mContext));
					mContext.startActivity(intent);
				}
			});
			dialog.show();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume picks up user or record changes made on other screens.
		setUserIconAndName();
		initPersonData();
	}
	
	/**
	 * Chooses among three states: no bound device shows the not-connected text, a bound device
	 * with no records shows zero, otherwise it shows the newest record, which is index 0 because
	 * the list is sorted newest first.
	 */
	public void initPersonData() {
		macAddress = Keeper.getBindDeviceMacAddress(mContext);
		if (macAddress != null &&macAddress.length()>=1) {
			List<Record> list = RecordOperate.listAllRecordByDescTime(mContext, KeepInfo.getCurrentUserId(mContext));
			if (list != null && list.size() > 0) {
				record = list.get(0);
			} else {
				record = null;
			}
			if (record != null) {
				temValue = (float) record.getTemValue();
				// A non-empty strTime means a timer string from a check is on screen, so only the
				// time view is refreshed and the value views keep the live reading; the stop
				// button clears strTime.
				if(strTime!=null&&strTime.length()>0){
					checkTimeView.setText(strTime);
				} else{
					// getCFString formats the stored value in the unit currently kept by KeepInfo.
					checkTempValuelView.setText(DataConverUtil.getCFString(mContext, record.getTemValue()));
					temperatureView.setTemperatureValue((float) record.getTemValue());
					checkTimeView.setText(DateTimeUtil.getDateTime(record.getAddTime()));
				}
			} else {
				temValue = 0;
				checkTimeView.setText(getResources().getString(R.string.not_measured));
				checkTempValuelView.setText(DataConverUtil.getCFString(mContext, 0.0));
				temperatureView.setTemperatureValue(0);
			}
		} else {
			checkTimeView.setText(getResources().getString(R.string.not_connect));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the timer loop; the thread sees the flag within one second.
		isStartThread = false;
		if (ThermometerApplication.activityHandler == handler) {
			ThermometerApplication.activityHandler = null;
		}
	}
	
	private void initView(View view) {
		titleBarView = ((TitleBarView) view.findViewById(R.id.titleBar));
		titleBarView.setLeftVisisble(View.GONE);
		titleBarView.setLeftTextVisibility();
		check_temp_layout = view.findViewById(R.id.check_temp_layout);
		add_record_layout = view.findViewById(R.id.add_record_layout);
		temperatureView = (TemperatureView) view.findViewById(R.id.temperatureView); 
		c_f_tempUnitBtn = (ToggleButton) view.findViewById(R.id.temp_c_unit_onoff);
		stopCheckBtn = (Button) view.findViewById(R.id.stop_check_btn);
		cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
		addToRecordBtn = (Button) view.findViewById(R.id.add_to_record_btn);
		checkTimeLabelView = (TextView) view.findViewById(R.id.check_time_view_sub_label);
		checkTempValueLabelView = (TextView) view.findViewById(R.id.check_temp_value_view_sub_label);
		checkTimeView = (TextView) view.findViewById(R.id.check_time_view);
		checkTempValuelView = (TextView) view.findViewById(R.id.check_temp_value_view);
		powerView = (TextView) view.findViewById(R.id.power);
		userIcon = (ImageView) view.findViewById(R.id.user_icon);
		userName = (TextView) view.findViewById(R.id.user_name);
		
		// The title bar's right button reports its click with id R.id.right_tv, handled in
		// onClick.
		titleBarView.setRightButtonListener(this);
		check_temp_layout.setOnClickListener(this);
		stopCheckBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		addToRecordBtn.setOnClickListener(this);
		userIcon.setOnClickListener(this);
		
		temperateurUnit = C_UNIT_STRING;//default温度单位
		// Anything other than "F" counts as Celsius, and a checked toggle means Celsius; the state
		// is set before the listener is registered, so restoring it neither redraws nor writes the
		// preference back.
		if (KeepInfo.getCF(mContext).equals(KeepInfo.F)) {
			c_f_tempUnitBtn.setChecked(false);
			temperateurUnit = F_UNIT_STRING;
		} else {
			c_f_tempUnitBtn.setChecked(true);
			temperateurUnit = C_UNIT_STRING;
		}
		
		c_f_tempUnitBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					temperatureView.setTemperatureUnit(TemperatureView.CUNIT);
					temperatureView.setTemperatureValue(temValue);
					temperateurUnit = C_UNIT_STRING;
					// The Celsius text uses float concatenation, so 36.5 becomes "36.5℃".
					checkTempValuelView.setText(temValue+C_UNIT_STRING);
					KeepInfo.setCF(mContext, KeepInfo.C);
				} else {
					temperatureView.setTemperatureUnit(TemperatureView.FUNIT);
					temperatureView.setTemperatureValue(DataConverUtil.cToFUnitTempValue(temValue));
					checkTempValuelView.setText(DataConverUtil.cToFUnitTempValue(temValue)+F_UNIT_STRING);
					temperateurUnit = F_UNIT_STRING;
					KeepInfo.setCF(mContext, KeepInfo.F);
				}
			}
		});
		
	}
	
	public volatile boolean isStartThread = true;//是否开始线程。这里控制线程的开始与停止 
	/** The timer thread of the current check; an older one ends on its next tick. */
	private volatile Thread timerThread;
	/**
	 * Created on the thread that constructs the fragment and bound to its looper, so strings from
	 * the timer thread are applied to the view there.
	 */
	Handler timeHandler = new Handler() { 
		public void handleMessage(android.os.Message msg) { 
			String str = (String) msg.obj;
			// Keeping the last tick lets initPersonData show the elapsed time again instead of the
			// stored record's time.
			strTime = str;
			checkTimeView.setText(str);
		} 
	};
	public String strTime ;
	/**
	 * Each call starts a new thread with its own counters at zero; because second is incremented
	 * before formatting, the first message is "00:00:01". After 3725 ticks it shows 1 hour, 2
	 * minutes and 5 seconds as "01:02:05".
	 */
	public void refreshTime() {
		timerThread = new Thread() {
			int hour = 0;
			int minute = 0;
			int second = 0;
			String text = "";
			public void run() {
				while (isStartThread && timerThread == this) {
					text = "";
					second++;
					// Carries seconds into minutes, and the next check carries minutes into hours.
					if (second == 60) {
						minute++;
						second = 0;
					}
					if (minute == 60){
						hour++;
						minute = 0;
					}
					// Zero-pads each part to two digits; hours of 100 or more print all their
					// digits.
					if(hour<10){
						text += "0"+hour+":";
					}else{
						text += hour+":";
					}
					if(minute<10){
						text += "0"+minute+":";
					}else{
						text += minute+":";
					}
					if(second<10){
						text += "0"+second;
					}else{
						text +=second;
					}
					Message msg = new Message();
					msg.obj = text;
					timeHandler.sendMessage(msg);
					try {
						// The flag is tested only after each sleep, so stopping takes effect
						// within about one second and no further tick is posted.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
		};
		timerThread.start();
	}
	
	OnArticleSelectedListener mListener; 
	private TitleBarView titleBarView;
	
	/**
	 * onArticleSelected(false) is sent when a check starts and true when it ends;
	 * getTabBottomBarViewVisibility gates the user picker.
	 */
	public interface OnArticleSelectedListener { 
		public void onArticleSelected(boolean isuse); 
		public boolean getTabBottomBarViewVisibility();
	} 
	
	BluetoothAdapter btAdapter ;
	public BaseOneButtonDialog openBtDialog;
	boolean btEnabled = true;
	
	/**
	 * @Description 检查蓝牙是否打开
	 * @return
	 */
	public boolean checkBtisEnabled(){
		if (!btAdapter.isEnabled()) {
			btEnabled = false;
			if (openBtDialog != null && openBtDialog.isShowing()) {
			} else {
				openBtDialog = new BaseOneButtonDialog(mContext);
				openBtDialog.setTitle(mContext.getResources().getString(R.string.note));
				openBtDialog.setContent(mContext.getResources().getString(R.string.open_bt_text));
				openBtDialog.setOkBtnText(mContext.getResources().getString(R.string.confirm));
				openBtDialog.setOkListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openBtDialog.dismiss();
						// BluetoothAdapter.enable() returns before the radio is actually on, so a
						// reading flow started right after may still find Bluetooth off.
						btAdapter.enable();
						btEnabled = true;
					}
				});
				openBtDialog.show();
			}
		}
		return btEnabled;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_icon :
			// The user picker opens only while the tab bar is visible, which onArticleSelected
			// turns off for the duration of a check.
			if(mListener.getTabBottomBarViewVisibility()){
				selectUserDialog = new SelectUserDialog(mContext);
				selectUserDialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						boolean initData = false;
						// Data is reloaded only when the current user id really changed; clearing
						// temperatureBean keeps the previous user's last reading from being saved
						// for the new user.
						if(userId != KeepInfo.getCurrentUserId(mContext)){
							initData = true;
							userId = KeepInfo.getCurrentUserId(mContext);
						}
						setUserIconAndName();
						if(initData){
							application.switchPerson();
							temperatureBean = null;
							initPersonData();
						}
					}
				});
				selectUserDialog.show(); 
			}
			break;
		case R.id.check_temp_layout:
			// An empty bound address sends the user to scanning and binding first.
			if (Keeper.getBindDeviceMacAddress(mContext).equals("")) {
				Intent scanintent = new Intent(mContext, CaptureActivity.class);
				scanintent.putExtra("cameraOrBluetooth", "bluetooth");
				startActivity(scanintent);
			} else if(!btAdapter.isEnabled()){
				if (openBtDialog != null && openBtDialog.isShowing()) {
				} else {
					openBtDialog = new BaseOneButtonDialog(mContext);
					openBtDialog.setTitle(mContext.getResources().getString(R.string.note));
					openBtDialog.setContent(mContext.getResources().getString(R.string.open_bt_text));
					openBtDialog.setOkBtnText(mContext.getResources().getString(R.string.confirm));
					openBtDialog.setOkListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							openBtDialog.dismiss();
							btAdapter.enable();
						}
					});
					openBtDialog.show();
				}
			}else {
				// A check starts only when the application's temperature task exists and is
				// running; otherwise the user is asked to connect. The isStopCheck guard stops a
				// second tap from starting another timer thread.
				if(application.checkTemperatureTask!=null&&application.checkTemperatureTask.isRunning()){
					if(isStopCheck){
						titleBarView.setRightVisisble(View.INVISIBLE);
						add_record_layout.setVisibility(View.GONE);
						mListener.onArticleSelected(false);
						stopCheckBtn.setVisibility(View.VISIBLE);
						// Emptying the labels marks the live-check layout; cancel and add restore
						// them.
						checkTempValueLabelView.setText("");
						checkTimeLabelView.setText("");
						isStopCheck = false;
						temperatureBean = null;
						isStartThread = true;
						refreshTime();
					}
					
				}else{
					connectDialog();
				}
			}
			break;
		// Stopping keeps isStopCheck true from here on, so the handler ignores new readings and
		// temperatureBean keeps the last one for saving; clearing strTime lets initPersonData show
		// records again.
		case R.id.stop_check_btn:
			add_record_layout.setVisibility(View.VISIBLE);
			stopCheckBtn.setVisibility(View.GONE);
			isStopCheck = true;
			isStartThread = false;
			strTime = "";
			break;
		// Discards the check by restoring the idle layout without saving anything.
		case R.id.cancel_btn:
			titleBarView.setRightVisisble(View.VISIBLE);
			add_record_layout.setVisibility(View.GONE);
			mListener.onArticleSelected(true);
			stopCheckBtn.setVisibility(View.GONE);
			checkTimeLabelView.setText(getString(R.string.check_time));
			checkTempValueLabelView.setText(getString(R.string.start_check_temp));
			initPersonData();
			isStopCheck = true;
			break;
		case R.id.add_to_record_btn:
			titleBarView.setRightVisisble(View.VISIBLE);
			add_record_layout.setVisibility(View.GONE);
			mListener.onArticleSelected(true);
			stopCheckBtn.setVisibility(View.GONE);
			checkTimeLabelView.setText(getString(R.string.check_time));
			checkTempValueLabelView.setText(getString(R.string.start_check_temp));
			isStopCheck = true;
			if (null != temperatureBean) {
				// The reading is rounded to one decimal through text, so 36.47 becomes "36.5" and
				// is stored as 36.5.
				DecimalFormat df = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
				String str  = df.format(temperatureBean.temperatureValue);
				double val = 0;
				if(str!=null){
					val = Double.parseDouble(str);
				}
				// The record takes its time from the reading itself and belongs to the current
				// user; when no reading arrived, nothing is saved but the layout is still reset.
				Record r = new Record(null,temperatureBean.time,val, KeepInfo.getCurrentUserId(mContext));
				RecordOperate.addRecord(mContext, r);
				record = r;
				Toast.makeText(mContext, getString(R.string.add_finish), Toast.LENGTH_SHORT).show();
			}
			initPersonData();
			break;
		case R.id.right_tv :
			Intent intent = new Intent(mContext, SettingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Names containing any CJK character are cut to 4 characters plus "...", others to 6 plus
	 * "...", and the length filter is set to fit the result. For example, "Alexandra" (9
	 * characters, no CJK) becomes "Alexan...".
	 */
	private void setUserIconAndName(){
		UserInfo userInfo = UserInfoOperate.queryUserInfoById(mContext, KeepInfo.getCurrentUserId(mContext));
		String userIconPath = null;
		if(userInfo!=null){//获取到当前用户，更新title
			if(isChinese(userInfo.getUserName())){
				if(userInfo.getUserName().length()>4){
					InputFilter[] filters = { new InputFilter.LengthFilter(7) };
					userName.setFilters(filters);  
					String name = userInfo.getUserName().trim().substring(0, 4)+"...";
					userName.setText(name);  
				} else {
					InputFilter[] filters = { new InputFilter.LengthFilter(4) };
					userName.setFilters(filters);  
					userName.setText(userInfo.getUserName());  
				}
			} else {
				if(userInfo.getUserName().length()>6){
					InputFilter[] filters = { new InputFilter.LengthFilter(9) };
					userName.setFilters(filters);  
					String name = userInfo.getUserName().trim().substring(0, 6)+"...";
					userName.setText(name);  
				} else {
					InputFilter[] filters = { new InputFilter.LengthFilter(6) };
					userName.setFilters(filters);  
					userName.setText(userInfo.getUserName());  
				}
			}
			userIconPath = userInfo.getImgUrl();
			
		}
		if(userIconPath!=null&&userIconPath.length()>0){
		    // Falls back to the default image when there is no path or the bitmap cannot be
		    // loaded.
		    Bitmap b = BitmapUtil.getBitmapBySdPath(userIconPath);
			if(b !=null){
				userIcon.setImageBitmap(BitmapUtil.getRCB(b,150,150,150));  
			}else{
				userIcon.setImageResource(R.drawable.default_person_img); 
			}	 
		}else{
			userIcon.setImageResource(R.drawable.default_person_img); 
		}
	}
	
	/**
	 * @Description 判断是否含有中文
	 * @param strName
	 * @return
	 */
    public static boolean isChinese(String strName) {
        // Returns true as soon as any single character qualifies, so a mixed name counts as
        // Chinese; the punctuation blocks also count, so an em dash in a Latin name triggers the
        // shorter limit.
        char[] ch = strName.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }
    
    private static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS //? CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS //? CJK兼容符号
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A//? CJK_UNIFIED_IDEOGRAPHS扩展A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B //? CJK_UNIFIED_IDEOGRAPHS扩展B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION//? CJK标点符号
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS//?半角及全角形式
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION//?一般标点
                ) {
            return true;
        }
        return false;
    }
    
    public static String filter(String character){
      // Removes every character outside the class; the parentheses inside the brackets are
      // literal, so "Ann (Lee)!" becomes "Ann(Lee)".
      String reg = "[^(a-zA-Z0-9\u4E00-\u9FA5)]";
      return character.replaceAll(reg,"");
    }
	
	/**
	 * Messages with what MSG_TEMPERATURE carry a TemperatureBean. They are shown only while a check runs: the
	 * power is shown as a truncated integer percent, the time from the bean appears only when the
	 * timer thread is stopped, and the value is shown in the unit chosen in KeepInfo.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BleCallBack.MSG_TEMPERATURE:
				if (msg.obj != null &&!isStopCheck) {
					temperatureBean = (TemperatureBean) msg.obj;
					temValue = temperatureBean.temperatureValue;
					DebugUtil.logBle(temperatureBean.toString());
					powerView.setText(((int)temperatureBean.powerValue)+"%");
					if(!isStartThread){
						checkTimeView.setText(DateTimeUtil.getHourMinuteSecoundTime(temperatureBean.time));
					}
					checkTempValuelView.setText(DataConverUtil.getCFString(mContext, temperatureBean.temperatureValue));
					temperatureView.setTemperatureValue((float) DataConverUtil.getCFValue(mContext,temperatureBean.temperatureValue));
					
				}
				break;
			}
		}
	};
}
