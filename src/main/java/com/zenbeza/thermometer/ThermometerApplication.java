/*
 * Keeps app-wide thermometer state in the Application object. It binds the BLE service, starts a
 * temperature task after a delay, and receives reading, connect, disconnect and timeout events on
 * a main-thread handler. Each reading is rounded to one decimal and forwarded to the static
 * activityHandler. Readings at or above limitValue are checked against per-user high and low
 * thresholds read from KeepInfo and StorageUtil. A crossing shows a system-alert dialog in the
 * foreground or a notification in the background, with vibration and a looping ringtone whose stop
 * timer runs on the "alert" HandlerThread. onCreate must run before any handler, dialog or
 * notification method, since it creates the services and that thread.
 */
package com.zenbeza.thermometer;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenbeza.bracelet.bean.TemperatureBean;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.BleCheckTemperatureTask;
import com.zenbeza.hw.bleservice.VLBleServiceManager;
import com.zenbeza.hw.bleservice.profile.TemperatureGattAttributes;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.activity.MainFragmentActivity;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.model.RemindModel;
import com.zenbeza.thermometer.util.DataConverUtil;
import com.zenbeza.thermometer.util.StorageUtil;
import com.zenbeza.thermometer.util.StringUtil;
import com.zenbeza.thermometer.view.BaseOneButtonDialog;
import com.zenbeza.thermometer.view.BaseRemindDialog;
import com.zenbeza.thermometer.view.RemindAlertDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Alert state lives in instance fields shared by the main-thread handlers and by the timer
 * runnables on the alert thread; the HandlerLeak suppression covers the anonymous Handler
 * subclasses declared as fields.
 */
@SuppressLint("HandlerLeak")
public class ThermometerApplication extends Application {

	/**
	 * Latest reading from MSG_TEMPERATURE; alertHandler() reads it without a null check, so it is
	 * only called after a reading has been stored here.
	 */
	private TemperatureBean temperatureBean;
	private Context mContext;

	/**
	 * Created by the delayed runnables in startListenTemperatureChange/Again, and only when a
	 * device MAC is bound, so it stays null until then.
	 */
	public BleCheckTemperatureTask checkTemperatureTask; // 测温支持类

	/**
	 * Receives a separate message carrying the same bean, with what = MSG_TEMPERATURE, for every
	 * reading; when it is null, readings are still processed for alerts.
	 */
	public static Handler activityHandler; // 将测温结果传递给首页handler

	/**
	 * Last high and low dialogs built by sendAlert; the references outlive a dismiss so keyHome
	 * can hide one and cancelHandler can show it again.
	 */
	private RemindAlertDialog alertHightDialog;
	private RemindAlertDialog alertLowDialog;
	private RemindAlertDialog alertRapidDialog;
	private BaseRemindDialog alertDisconnectDialog;
	private BaseOneButtonDialog lowBatteryDialog;

	private Vibrator vibrator;

	BluetoothAdapter btAdapter;
	/**
	 * Bound to the "alert" HandlerThread in onCreate; HighRunable and LowRunable run here, so
	 * their waiting loops stay off the main thread.
	 */
	Handler alertHandler;
	HandlerThread handlerThread;
	/**
	 * Per-user alert settings deserialized by StorageUtil under keys such as "high_tem_alert_"
	 * plus the current user id; sendAlert reloads them on each alert.
	 */
	private RemindModel remindHighModel;
	private RemindModel remindLowModel;
	private RemindModel remindRapidModel;

	/**
	 * Looping players returned by startPlay; stopHighMediaPlay/stopLowMediaPlay release and null
	 * them, and sendAlert stops a playing one before starting a new one.
	 */
	public MediaPlayer highMediaPlayer;
	public MediaPlayer lowMediaPlayer;

	public static final int HIGH_ALERT_ID = 1;
	public static final int LOW_ALERT_ID = 2;
	public static final int RAPID_ALERT_ID = 3;
	public static final int DISCONNECT_ALERT_ID = 3;

	/**
	 * Cached thresholds; a value below 1 counts as not loaded, so alertHandler reloads it from the
	 * stored RemindModel before comparing. Broadcasts in DateChangeReceiver can overwrite them
	 * directly.
	 */
	private double highAlertValue = 0;
	private double lowAlertValue = 0;
	private int rapidMinnute = 0;

	/**
	 * Start-up grace period. The first alertHandler call after start or after a disconnect only
	 * sets firstStopTime 25 000 ms ahead and checks nothing. Example: first reading at t = 0 sets
	 * firstStopTime = 25 000; a reading at t = 10 000 is ignored and one at t = 26 000 is checked.
	 */
	private boolean lowFirst = true;
	private long firstIntervalTime = 25 * 1000;
	private long firstStopTime = 0;

	/**
	 * Set when a high, low or rapid alert fires; while set, alertHandler skips that check, so one
	 * crossing gives one alert until initAlertHighData/initAlertLowData clears the flag.
	 */
	private boolean isSendHighAlert = false;
	private boolean isSendLowAlert = false;
	private boolean isSendRapidAlert = false;

	/**
	 * Snooze deadlines; -1 means no snooze, otherwise the value from the dialog's getCloseTime is
	 * compared with System.currentTimeMillis and the threshold is skipped until that time has
	 * passed.
	 */
	private long closeAlertHighTime = -1;
	private long closeAlertLowTime = -1;
	private long closeAlertRapidTime = -1;
	private long closeAlertDisconnectTime = -1;
	/**
	 * Running extremes for the rapid-change check; zero or below means unset, so the next reading
	 * seeds both.
	 */
	private double rapidMaxTemValue = 0;
	private double rapidMinTemValue = 0;
	/**
	 * Set to true by showPowerDialog, which only builds the low-battery dialog while this is still
	 * false.
	 */
	public boolean isFristLowBattery = false;
	/**
	 * onceDisConnected is true while the link is treated as up, so the connected and disconnected
	 * toasts each show once per transition; isConnectTimeOut is set only by MSG_CONNECT_TIME_OUT
	 * and cleared by a reading or a connect.
	 */
	public boolean isConnectTimeOut = false;
	public boolean onceDisConnected;

	boolean isHighPlay = false;
	boolean isLowPlay = false;
	boolean isRapidPlay = false;

	boolean isInitialize = false;
	/**
	 * Readings below this skip alertHandler entirely, so a low alert can only fire for readings
	 * from 35 up to the low threshold. Example: low threshold 36, reading 35.5 alerts; reading
	 * 34.0 never reaches the check.
	 */
	double limitValue = 35;
	boolean masterWitchControl = false;
	boolean rapidRunnable = false;
	boolean rapidThread = true;

	private boolean highAlertCheck;
	private boolean lowAlertCheck;
	private boolean rapidAlertCheck;
	private boolean disconnectAlertCheck;

	/**
	 * Locale.US fixes '.' as the decimal separator, so Double.parseDouble can read the formatted
	 * text on any device locale. Example: 37.46 formats as "37.5" and parses back to 37.5.
	 */
	DecimalFormat df = new DecimalFormat("#####0.0", new DecimalFormatSymbols(Locale.US));
	Notification notification;
	NotificationManager objNotificationManager;

	/**
	 * String resource ids that are also the notification ids passed to notify, filled in onCreate
	 * so cancelHandler can cancel the high, low and connection notifications.
	 */
	public List<Integer> notificationList = new ArrayList<Integer>();

	/**
	 * Background counterparts of isSendHighAlert/isSendLowAlert: while set, sendAlert posts no
	 * second notification of that kind.
	 */
	public boolean isSendHighNotification = false;
	public boolean isSendLowNotification = false;// 是否发送通知

	/**
	 * Message codes for stopMediaPlayHandler: STOP_* start a ring-stop timer whose duration in
	 * milliseconds is msg.obj as a Long; REMOVE_* drop the current timer.
	 */
	public final int STOP_HIGH_MEDIAPLAY = 0;// 停止高温闹钟
	public final int STOP_LOW_MEDIAPLAY = 1;// 停止低温闹钟
	public final int REMOVE_HIGH_RUNNABLE = 2;// 移除线程，不在继续记时
	public final int REMOVE_LOW_RUNNABLE = 3;
	/**
	 * volatile because the alert thread's loop polls these while the main thread replaces or nulls
	 * them, which is how a running timer is told to quit.
	 */
	public volatile HighRunable highRunable = null;
	public volatile LowRunable lowRunable = null;

	/**
	 * Set to "high" or "low" by keyHome when it hides a dialog; cancelHandler shows that dialog
	 * again and resets this to empty.
	 */
	String lastHighOrLowDialog = "";// 最后一个弹出的窗口，高或低温

	/**
	 * Clears cached thresholds, snoozes and rapid state so the next readings reload settings under
	 * the now-current user id, then stops timers, sound, vibration and dialogs through
	 * initialize().
	 */
	public void switchPerson() {

		highAlertValue = 0;
		lowAlertValue = 0;
		rapidMinnute = 0;
		isSendHighAlert = false;
		isSendLowAlert = false;
		isSendRapidAlert = false;
		rapidMaxTemValue = 0;
		rapidMinTemValue = 0;

		isHighPlay = false;
		isLowPlay = false;
		isRapidPlay = false;
		masterWitchControl = false;
		rapidRunnable = false;
		rapidThread = true;

		closeAlertHighTime = -1;
		closeAlertLowTime = -1;
		closeAlertRapidTime = -1;
		closeAlertDisconnectTime = -1;

		initialize();
		closeHighDialog();
		closeLowDialog();
	}

	/**
	 * 按下home键的事件
	 */
	public void keyHome() {
		// Hides visible dialogs but leaves sound and timers running, and records which one was
		// hidden; if both were showing, "low" wins because it is checked last.
		if (alertHightDialog != null) {
			if (alertHightDialog.isShowing()) {
				alertHightDialog.dismiss();
				lastHighOrLowDialog = "high";
			}
		}
		if (alertLowDialog != null) {
			if (alertLowDialog.isShowing()) {
				alertLowDialog.dismiss();
				lastHighOrLowDialog = "low";
			}
		}
		// Clearing both send flags lets the next qualifying reading raise a fresh alert even
		// though the hidden dialog object still exists.
		initAlertHighData();
		initAlertLowData();
	}

	/**
	 * Does nothing while a disconnect dialog is showing. In the background it posts a notification
	 * that opens ConnectingDeviceActivity; in the foreground a system-alert dialog whose button
	 * opens the same activity with the bound MAC as "macAddress".
	 */
	public void connectDialog() {
		if (alertDisconnectDialog == null
				|| !alertDisconnectDialog.isShowing()) {
			if (!isForeground(mContext)) {
				sendCloseNotification(R.string.connection_alerts,
						R.string.do_follow_check_tem);
			} else {
				alertDisconnectDialog = new BaseRemindDialog(mContext);
				alertDisconnectDialog.setTitle(getResources().getString(
						R.string.connection_alerts));
				alertDisconnectDialog.setContent(getResources().getString(
						R.string.do_follow_check_tem));
				alertDisconnectDialog.setOkBtnText(getResources().getString(
						R.string.connect));
				// The Application context has no window token, so the dialog needs the
				// system-alert window type to appear at all.
				alertDisconnectDialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alertDisconnectDialog.setOkListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						alertDisconnectDialog.dismiss();
						Intent intent = new Intent(mContext,
								ConnectingDeviceActivity.class);
						// NEW_TASK is required when starting an activity from a non-activity
						// context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(
								"macAddress",
								Keeper.getBindDeviceMacAddress(mContext));
						mContext.startActivity(intent);
					}
				});
				alertDisconnectDialog.show();
			}
		}
	}

	/**
	 * Runs for each reading at or above limitValue: re-reads the per-user enable flags, applies
	 * the grace period, then checks high and low thresholds against temperatureBean.
	 */
	public void alertHandler() {
		highAlertCheck = KeepInfo.getRemindAlert(mContext, "high_alert_"
				+ KeepInfo.getCurrentUserId(mContext));
		lowAlertCheck = KeepInfo.getRemindAlert(mContext, "low_alert_"
				+ KeepInfo.getCurrentUserId(mContext));

		rapidAlertCheck = KeepInfo.getRemindAlert(mContext, "rapid_alert_"
				+ KeepInfo.getCurrentUserId(mContext));
		if (lowFirst) {
			firstStopTime = System.currentTimeMillis() + firstIntervalTime;
			lowFirst = false;
		} else {
			if (System.currentTimeMillis() > firstStopTime) {
				// rapid alert is disabled
				rapidAlertCheck = false;
				if (rapidAlertCheck) {
					rapidRunnable = true;
					if (!isSendRapidAlert
							&& (closeAlertRapidTime == -1 || System
									.currentTimeMillis() >= closeAlertRapidTime)) {

						if (rapidMinTemValue <= 0) {
							rapidMinTemValue = temperatureBean.temperatureValue;
						}
						if (rapidMaxTemValue <= 0) {
							rapidMaxTemValue = temperatureBean.temperatureValue;
						}

						if (temperatureBean.temperatureValue < rapidMinTemValue) {
							rapidMinTemValue = temperatureBean.temperatureValue;
						}
						if (temperatureBean.temperatureValue > rapidMaxTemValue) {
							rapidMaxTemValue = temperatureBean.temperatureValue;
						}

						if (!rapidRunnable) {
							rapidRunnable = true;
							rapidAlertHandler.post(new Runnable() {
								@Override
								public void run() {
									while (rapidThread) {
										rapidMaxTemValue = 0;
										rapidMinTemValue = 0;
										try {
											Thread.sleep(rapidMinnute * 60 * 1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}

								}
							});
						}

						if (rapidMinnute < 1) {
							Object obj = StorageUtil
									.readSerialObject(
											mContext,
											"rapid_tem_alert_"
													+ KeepInfo
															.getCurrentUserId(mContext));
							if (obj != null) {
								remindRapidModel = (RemindModel) obj;
								rapidMinnute = remindRapidModel
										.getRapidTemValue();
							}
						}

						if (rapidMinnute >= 1) {
							if (rapidMaxTemValue - rapidMinTemValue > 1) {
								isSendRapidAlert = true;
								masterWitchControl = true;
								rapidAlertHandler.sendMessage(new Message());
							}
						}
					} else {
						return;
					}
				} else {
					rapidRunnable = false;
				}
				// Skipped while a high alert is pending or a snooze deadline is still ahead. If no
				// settings are stored, highAlertValue stays 0, every reading passes, and sendAlert
				// then finds no model and clears the high flags again.
				if (highAlertCheck) {
					if (!isSendHighAlert
							&& (closeAlertHighTime == -1 || System
									.currentTimeMillis() > closeAlertHighTime)) {

						if (highAlertValue < 1) {
							Object obj = StorageUtil
									.readSerialObject(
											mContext,
											"high_tem_alert_"
													+ KeepInfo
															.getCurrentUserId(mContext));
							if (obj != null) {
								remindHighModel = (RemindModel) obj;
								highAlertValue = remindHighModel
										.getHighAlertValue();
							}
						}

						// Strict comparison: with threshold 38.0 a reading of 38.0 gives nothing
						// and 38.1 alerts.
						if (temperatureBean.temperatureValue > highAlertValue) {
							isSendHighAlert = true;
							masterWitchControl = true;
							sendAlert(high_alert,
									Double.parseDouble(df
											.format(temperatureBean.temperatureValue)));
						}
					}
				}
				if (lowAlertCheck) {
					if (!isSendLowAlert
							&& (closeAlertLowTime == -1 || System
									.currentTimeMillis() > closeAlertLowTime)) {

						if (lowAlertValue < 1) {
							Object obj = StorageUtil.readSerialObject(mContext,
									"low_tem_alert_"
											+ KeepInfo.getCurrentUserId(mContext));
							if (obj != null) {
								remindLowModel = (RemindModel) obj;
								lowAlertValue = remindLowModel.getLowAlertValue();
							}
						}

						// Strict comparison: with threshold 36.0 a reading of 36.0 gives nothing
						// and 35.9 alerts; with no stored settings the threshold stays 0 and no
						// reading is below it.
						if (temperatureBean.temperatureValue < lowAlertValue) {
							isSendLowAlert = true;
							masterWitchControl = true;
							sendAlert(low_alert,
									Double.parseDouble(df
											.format(temperatureBean.temperatureValue)));
						}
					}
				}
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		if (Keeper.getBindDeviceMacAddress(mContext).equals("")) {
		}

		objNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// One receiver handles threshold updates, the cancel-notification request, Bluetooth state
		// and the home-key broadcast; the permission argument admits only senders that hold that
		// permission.
		DateChangeReceiver date = new DateChangeReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(Intent.ACTION_TIME_TICK);
		intentfilter.addAction("com.zenbeza.thermometer.high");
		intentfilter.addAction("com.zenbeza.thermometer.low");
		intentfilter.addAction("com.zenbeza.thermometer.rapid");
		intentfilter.addAction("com.zenbeza.thermometer.cancel.notification");
		intentfilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentfilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		this.registerReceiver(date, intentfilter,
				"com.zenbeza.momoto.permission.ALERT_SETTINGS", null);

		// Ids here must match the contentResId values passed to notify in sendCloseNotification
		// and sendNotification, or cancelHandler will not remove those notifications.
		notificationList.clear();
		notificationList.add(R.string.alert_dialog_hight_text);
		notificationList.add(R.string.alert_dialog_low_text);
		notificationList.add(R.string.do_follow_check_tem);

		handlerThread = new HandlerThread("alert");
		handlerThread.start();
		alertHandler = new Handler(handlerThread.getLooper());

	}

	/**
	 * Main-thread handler fed by BleCallBack; each event updates the connection flags and drives
	 * alerts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BleCallBack.MSG_TEMPERATURE:
				if (msg.obj != null) {
					// The bean is rounded in place before the copy is sent, and tempmsg carries
					// the same object, so the activity sees the rounded value too. Example: 36.84
					// becomes "36.8" and then 36.8.
					temperatureBean = (TemperatureBean) msg.obj;
					Message tempmsg = new Message();
					tempmsg.obj = msg.obj;
					temperatureBean.temperatureValue = (float) Double
							.parseDouble(df
									.format(temperatureBean.temperatureValue));
					if (activityHandler != null) {
						tempmsg.what = BleCallBack.MSG_TEMPERATURE;
						activityHandler.sendMessage(tempmsg);
					}
					// In the background, when both the high and low alerts are off for this user,
					// the power lock held by VLBleServiceManager is released.
					if (isForeground(mContext)) {
						isInitialize = false;
					} else {
						if (!isInitialize) {
							isInitialize = true;
						}
						highAlertCheck = KeepInfo.getRemindAlert(mContext,
								"high_alert_"
										+ KeepInfo.getCurrentUserId(mContext));
						lowAlertCheck = KeepInfo.getRemindAlert(mContext,
								"low_alert_"
										+ KeepInfo.getCurrentUserId(mContext));

						if (!highAlertCheck && !lowAlertCheck) {
							VLBleServiceManager.getInstance().releasePowerLock();
						}

					}
					if (temperatureBean.temperatureValue >= limitValue) {
						alertHandler();
					}

					// The power value is truncated, so 0.7 opens the low-battery dialog and 1.2
					// does not.
					if((int)temperatureBean.powerValue == 0){
						showPowerDialog();
					}
					
				}
				// Any temperature message, even one with a null payload, marks the link as up and
				// clears the timeout.
				onceDisConnected = true;
				isConnectTimeOut = false;
				break;
			// Re-arms the grace period, shows the disconnect toast only on the first disconnect
			// after being up, and silences all alerts through initialize().
			case BleCallBack.MSG_DISCONNECTED:
				lowFirst = true;
				disconnectAlertCheck = KeepInfo.getRemindAlert(mContext,
						"disconnect_alert_"
								+ KeepInfo.getCurrentUserId(mContext));
				if (onceDisConnected) {
					onceDisConnected = false;
					String mac = Keeper.getBindDeviceMacAddress(mContext);
					// Toasts only when a device is bound (non-empty MAC) and the app is in front.
					if (mac.length() > 0) {
						if (isForeground(mContext)) {
							Toast.makeText(mContext, mContext.getResources().getString(R.string.disconnected_note), Toast.LENGTH_SHORT).show();
						}
					}
				}
				initialize();
				break;
			case BleCallBack.MSG_CONNECTED:
				// Shows the connected toast only when the link was previously marked down.
				if (!onceDisConnected) {
					onceDisConnected = true;
					String mac = Keeper.getBindDeviceMacAddress(mContext);
					if (mac.length() > 0) {
						if (isForeground(mContext)) {
							Toast.makeText(mContext, mContext.getResources().getString(R.string.connected_note), Toast.LENGTH_SHORT).show();
						}
					} 
				}
				isConnectTimeOut = false;
				
				break;

			// Marks the link down and silences alerts. With the disconnect alert off, a toast in
			// the foreground or a notification in the background; with it on, connectDialog
			// decides between dialog and notification.
			case BleCallBack.MSG_CONNECT_TIME_OUT:
				isConnectTimeOut = true;
				onceDisConnected = false;
				initialize();
				disconnectAlertCheck = KeepInfo.getRemindAlert(mContext,
						"disconnect_alert_"
								+ KeepInfo.getCurrentUserId(mContext));
				if (!disconnectAlertCheck) {
					if (isForeground(mContext)) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.connected_time_out),
								Toast.LENGTH_SHORT).show();
					} else {
						sendCloseNotification(R.string.connection_alerts,
								R.string.do_follow_check_tem);
					}
				}else{
					connectDialog();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Builds the dialog only when none is showing and the latch is still false; its button
	 * dismisses it and drops the reference.
	 */
	public void showPowerDialog(){
		if (lowBatteryDialog == null || !lowBatteryDialog.isShowing()) {
			if(!isFristLowBattery){
				isFristLowBattery = true;
				lowBatteryDialog  = new BaseOneButtonDialog(mContext);
				lowBatteryDialog.setTitle(getResources().getString(
						R.string.low_battery_title));
				lowBatteryDialog.setContent(getResources().getString(
						R.string.low_battery_content));
				lowBatteryDialog.setOkBtnText(getResources().getString(
						R.string.close));
				lowBatteryDialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				lowBatteryDialog.setOkListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						lowBatteryDialog.dismiss();
						lowBatteryDialog = null;
						
					}
				});
				lowBatteryDialog.show();
			}
		}
	
	}
	
	/**
	 * Field initializers run in textual order, so handler, declared above, already exists when the
	 * callback is built.
	 */
	private BleCallBack callBack = new BleCallBack(handler);

	/**
	 * Binds the BLE service, then after 5 s on the main thread creates and starts a temperature
	 * task if a device MAC is bound; each run replaces checkTemperatureTask.
	 */
	public void startListenTemperatureChange() {
		VLBleServiceManager.getInstance().bindService(this,
				new TemperatureGattAttributes());

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String mac = Keeper.getBindDeviceMacAddress(mContext);

				if (!mac.equals("")) {
					checkTemperatureTask = new BleCheckTemperatureTask(
							mContext, callBack);
					checkTemperatureTask.work();
				}
			}
		}, 5000);
	}

	/**
	 * Same as startListenTemperatureChange but with a 10 ms delay before the task is created.
	 */
	public void startListenTemperatureAgain() {
		VLBleServiceManager.getInstance().bindService(this,
				new TemperatureGattAttributes());

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String mac = Keeper.getBindDeviceMacAddress(mContext);

				if (!mac.equals("")) {
					checkTemperatureTask = new BleCheckTemperatureTask(
							mContext, callBack);
					checkTemperatureTask.work();
				}
			}
		}, 10);
	}

	/**
	 * Raises a high or low alert for the current user. Each path first cancels the other kind's
	 * timer, sound, vibration and dialog, then shows a dialog in the foreground or posts a
	 * notification in the background, and starts vibration and ringing as the model asks.
	 * rapid_alert has no acting branch; disconnect_alert only queries isForeground.
	 */
	public void sendAlert(String alertType, double currentTemValue) {

		if (alertType.equals(high_alert)) {
			Object obj = StorageUtil.readSerialObject(mContext,
					"high_tem_alert_"
							+ KeepInfo.getCurrentUserId(mContext));
			if (obj != null) {
				remindHighModel = (RemindModel) obj;
				if (isForeground(mContext)) {
					// An open high dialog is left alone, so repeated crossings neither stack
					// dialogs nor restart the sound.
					if (alertHightDialog != null
							&& alertHightDialog.isShowing()) {
						Log.i("lzf", "alertHightDialog is open ");
					} else {

						if (lowRunable != null) {
							alertHandler.removeCallbacks(lowRunable);
						}
						stopLowMediaPlay();
						closeLowDialog();
						cancelVibrator();
						initAlertLowData();
						alertHightDialog = createDialog(
								R.string.high_tem_alerts_text,
								R.string.alert_dialog_hight_text,
								currentTemValue);
						alertHightDialog.setOkListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {

								// A ticked check box snoozes high alerts until getCloseTime(); an
								// unticked one allows the next crossing to alert. Closing also
								// drops the stop timer, vibration and sound and re-arms the flags.
								if (alertHightDialog.getCheckBox()) {
									closeAlertHighTime = alertHightDialog
											.getCloseTime();
								} else {
									closeAlertHighTime = -1;
								}
								Message msg = new Message();
								msg.what = REMOVE_HIGH_RUNNABLE;
								stopMediaPlayHandler.sendMessage(msg);
								cancelVibrator();
								stopHighMediaPlay();
								initAlertHighData();
								alertHightDialog.dismiss();
							}
						});
						alertHightDialog.show();
						if (remindHighModel.isVibration()) {
							sendVibrator();
						}
						if (remindHighModel.isRinging()) {
							if (highMediaPlayer != null
									&& highMediaPlayer.isPlaying()) {
								highMediaPlayer.stop();
								highMediaPlayer.release();
								highMediaPlayer = null;
							}
							// startPlay returns null without a sound URL or when playback fails,
							// and then no stop timer is scheduled; a ring time of 0 leaves the
							// loop playing until something stops it.
							highMediaPlayer = startPlay(remindHighModel);
							if (remindHighModel.getRingTime() > 0
									&& highMediaPlayer != null) {
								Message msg = new Message();
								msg.what = STOP_HIGH_MEDIAPLAY;
								msg.obj = remindHighModel.getRingTime();
								stopMediaPlayHandler.sendMessage(msg);
							}
						}
					}
				} else {
					if (!isSendHighNotification) {
						isSendHighNotification = true;
						if (lowRunable != null) {
							alertHandler.removeCallbacks(lowRunable);
						}
						stopLowMediaPlay();
						cancelVibrator();
						initAlertLowData();
						Message removemsg = new Message();
						removemsg.what = REMOVE_HIGH_RUNNABLE;
						// stopMediaPlayHandler handles messages in send order, so this REMOVE runs
						// before the STOP sent below and cannot cancel the new timer.
						stopMediaPlayHandler.sendMessage(removemsg);
						stopHighMediaPlay();
						sendNotification(R.string.high_tem_alerts_text,
								R.string.alert_dialog_hight_text,
								currentTemValue);
						if (remindHighModel.isVibration()) {
							sendVibrator();
						}
						if (remindHighModel.isRinging()) {
							if (highMediaPlayer != null
									&& highMediaPlayer.isPlaying()) {
								highMediaPlayer.stop();
								highMediaPlayer.release();
								highMediaPlayer = null;
							}
							highMediaPlayer = startPlay(remindHighModel);
							if (remindHighModel.getRingTime() > 0
									&& highMediaPlayer != null) {
								Message msg = new Message();
								msg.what = STOP_HIGH_MEDIAPLAY;
								msg.obj = remindHighModel.getRingTime();
								stopMediaPlayHandler.sendMessage(msg);
							}
						}
					}
				}
			} else {
				initAlertHighData();
			}
		} else if (alertType.equals(low_alert)) {
			Object obj = StorageUtil.readSerialObject(mContext,
					"low_tem_alert_"
							+ KeepInfo.getCurrentUserId(mContext));
			if (obj != null) {
				remindLowModel = (RemindModel) obj;
				if (isForeground(mContext)) {
					// Mirror of the high path with high and low swapped; here the REMOVE for the
					// low timer is sent before the new one is scheduled.
					if (alertLowDialog != null && alertLowDialog.isShowing()) {
						Log.i("lzf", "alertLowDialog is open ");
					} else {
						if (highRunable != null) {
							alertHandler.removeCallbacks(highRunable);
						}
						stopHighMediaPlay();
						closeHighDialog();
						cancelVibrator();
						initAlertHighData();
						Message removemsg = new Message();
						removemsg.what = REMOVE_LOW_RUNNABLE;
						stopMediaPlayHandler.sendMessage(removemsg);
						stopLowMediaPlay();
						alertLowDialog = createDialog(
								R.string.low_tem_alerts_text,
								R.string.alert_dialog_low_text, currentTemValue);
						alertLowDialog.setOkListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Ticked check box snoozes low alerts until getCloseTime();
								// closing drops the timer, vibration and sound and re-arms the low
								// flags.
								if (alertLowDialog.getCheckBox()) {
									closeAlertLowTime = alertLowDialog
											.getCloseTime();
								} else {
									closeAlertLowTime = -1;
								}
								Message msg = new Message();
								msg.what = REMOVE_LOW_RUNNABLE;
								stopMediaPlayHandler.sendMessage(msg);
								cancelVibrator();
								stopLowMediaPlay();
								initAlertLowData();
								alertLowDialog.dismiss();
							}
						});
						alertLowDialog.show();
						if (remindLowModel.isVibration()) {
							sendVibrator();
						}
						if (remindLowModel.isRinging()) {
							if (lowMediaPlayer != null
									&& lowMediaPlayer.isPlaying()) {
								lowMediaPlayer.stop();
								lowMediaPlayer.release();
								lowMediaPlayer = null;
							}
							lowMediaPlayer = startPlay(remindLowModel);
							if (remindLowModel.getRingTime() > 0
									&& lowMediaPlayer != null) {
								Message msg = new Message();
								msg.what = STOP_LOW_MEDIAPLAY;
								msg.obj = remindLowModel.getRingTime();
								stopMediaPlayHandler.sendMessage(msg);
							}
						}
					}
				} else {
					if (!isSendLowNotification) {
						isSendLowNotification = true;
						if (highRunable != null) {
							alertHandler.removeCallbacks(highRunable);
						}
						stopHighMediaPlay();
						cancelVibrator();
						initAlertHighData();
						Message removemsg = new Message();
						removemsg.what = REMOVE_LOW_RUNNABLE;
						stopMediaPlayHandler.sendMessage(removemsg);
						stopLowMediaPlay();
						sendNotification(R.string.low_tem_alerts_text,
								R.string.alert_dialog_low_text, currentTemValue);
						if (remindLowModel.isVibration()) {
							sendVibrator();
						}
						if (remindLowModel.isRinging()) {
							if (lowMediaPlayer != null
									&& lowMediaPlayer.isPlaying()) {
								lowMediaPlayer.stop();
								lowMediaPlayer.release();
								lowMediaPlayer = null;
							}
							lowMediaPlayer = startPlay(remindLowModel);
							if (remindLowModel.getRingTime() > 0
									&& lowMediaPlayer != null) {
								Message msg = new Message();
								msg.what = STOP_LOW_MEDIAPLAY;
								msg.obj = remindLowModel.getRingTime();
								stopMediaPlayHandler.sendMessage(msg);
							}
						}
					}
				}
			} else {
				// No stored low settings: the flags are cleared so later readings can try again.
				isSendLowAlert = false;
				masterWitchControl = false;
			}
		} else if (!alertType.equals(rapid_alert)
				&& alertType.equals(disconnect_alert)) {
			isForeground(mContext);
		}
	}

	/**
	 * Re-arms high alerts so both the dialog and the notification path may fire on the next
	 * qualifying reading.
	 */
	public void initAlertHighData() {
		isSendHighAlert = false;
		isSendHighNotification = false;
	}

	public void initAlertLowData() {
		isSendLowAlert = false;
		isSendLowNotification = false;
	}

	/**
	 * Builds but does not show the dialog: the user name joined to the message is passed through
	 * StringUtil.ToDBC, the temperature is formatted by DataConverUtil.getCFString, and outside
	 * touches cannot close it.
	 */
	public RemindAlertDialog createDialog(int titleResId, int tvTextResId,
			double currentTemValue) {
		RemindAlertDialog dialog = new RemindAlertDialog(mContext);
		dialog.setTitle(getResources().getString(titleResId));
		dialog.setTvText(StringUtil.ToDBC(KeepInfo.getCurrentUserName(mContext)
				+ getResources().getString(tvTextResId)));
		dialog.setTvCurrentTemValue(DataConverUtil.getCFString(mContext,
				currentTemValue));
		dialog.getWindow()
				.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void sendVibrator() {
		long[] pattern = { 100, 400, 100, 400 }; // OFF/ON/OFF/ON
		// A repeat index of -1 plays the pattern once, about one second in total.
		vibrator.vibrate(pattern, -1);
	}

	public void cancelVibrator() {
		vibrator.cancel();
	}

	/**
	 * Plays only when the model asks for ringing and has a sound URL; on an exception it still
	 * returns the player object rather than null.
	 */
	public MediaPlayer sendNotificationStartPlay(RemindModel rm) {
		MediaPlayer player = null;
		if (rm.isRinging() && rm.getSoundUrl() != null) {
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Service.AUDIO_SERVICE);
			// 设置为标准模式
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			audioManager.setStreamVolume(AudioManager.STREAM_RING,
					rm.getVolume(), AudioManager.FLAG_PLAY_SOUND);
			player = new MediaPlayer();
			try {

				player.setDataSource(this, Uri.parse(rm.getSoundUrl()));
				player.setLooping(true);
				player.prepare();
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return player;
	}

	/**
	 * Forces normal ringer mode, sets the ring stream volume to the model's value, then loops the
	 * model's sound. Returns null when there is no URL or when any step throws, after releasing
	 * the player.
	 */
	public MediaPlayer startPlay(RemindModel rm) {
		MediaPlayer player = null;
		if (rm.getSoundUrl() != null) {
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Service.AUDIO_SERVICE);
			// 设置为标准模式
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			audioManager.setStreamVolume(AudioManager.STREAM_RING,
					rm.getVolume(), AudioManager.FLAG_PLAY_SOUND);
			player = new MediaPlayer();
			try {
				player.reset();
				player.setDataSource(this, Uri.parse(rm.getSoundUrl()));
				player.setLooping(true);
				player.prepare();
				player.start();
			} catch (Exception e) {
				player.release();
				player = null;
				e.printStackTrace();
			}
		}
		return player;
	}

	/**
	 * Posts a notification with the default sound that opens ConnectingDeviceActivity; the content
	 * resource id is the notification id, so a repeat replaces the previous one instead of
	 * stacking.
	 */
	public void sendCloseNotification(int titleResId, int contentResId) {
		objNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent resultIntent = new Intent(mContext,
				ConnectingDeviceActivity.class);

		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext,
				0,// requestCode
				resultIntent,// Intent
				0);// Flags

		notification = new NotificationCompat.Builder(mContext)
				.setLargeIcon(null)
				.setSmallIcon(R.drawable.ic_launcher_small)
				.setContentTitle(getResources().getString(titleResId))
				.setContentText(getResources().getString(contentResId))
				.setContentIntent(resultPendingIntent).setDefaults(Notification.DEFAULT_SOUND).getNotification();
		objNotificationManager.notify(contentResId, notification);
	}

	/**
	 * The content resource id is the notification id, so a second high (or low) alert replaces the
	 * first and cancelHandler can remove it through notificationList. Tapping opens
	 * MainFragmentActivity as a launcher intent.
	 */
	public void sendNotification(int titleResId, int contentResId,
			double currentTemValue) {
		objNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent resultIntent = new Intent(Intent.ACTION_MAIN);
		resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resultIntent.setClass(mContext, MainFragmentActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext,
				0,// requestCode
				resultIntent,// Intent
				0);// Flags

		notification = new NotificationCompat.Builder(mContext)
				.setLargeIcon(null)
				.setSmallIcon(R.drawable.ic_launcher_small)
				.setContentTitle(getResources().getString(titleResId))
				.setContentText(
						KeepInfo.getCurrentUserName(mContext)
								+ getResources().getString(contentResId)
								+ DataConverUtil.getCFString(mContext,
										currentTemValue))
				.setContentIntent(resultPendingIntent).getNotification();
		objNotificationManager.notify(contentResId, notification);
	}

	/**
	 * Same as the overload above, but appends free text to the user name instead of a formatted
	 * temperature.
	 */
	public void sendNotification(int titleResId, int contentResId,
			String currentText) {
		objNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent resultIntent = new Intent(mContext, MainFragmentActivity.class);
		resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resultIntent.setClass(mContext, MainFragmentActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext,
				0,// requestCode
				resultIntent,// Intent
				0);// Flags

		notification = new NotificationCompat.Builder(mContext)
				.setLargeIcon(null)
				.setSmallIcon(R.drawable.ic_launcher_small)
				.setContentTitle(getResources().getString(titleResId))
				.setContentText(KeepInfo.getCurrentUserName(mContext)
								+ currentText)
				.setContentIntent(resultPendingIntent).getNotification();
		objNotificationManager.notify(contentResId, notification);
	}

	/**
	 * Applies threshold values carried by the custom broadcasts, forwards the cancel request and
	 * reacts to the home key; time ticks and Bluetooth state changes arrive but cause no action.
	 */
	class DateChangeReceiver extends BroadcastReceiver {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		DateChangeReceiver() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				if (intent.getAction().equals("com.zenbeza.thermometer.high")) {
					// A missing extra yields 0, which alertHandler treats as not loaded and
					// reloads from storage; the same holds for rapidMinnute.
					highAlertValue = intent.getDoubleExtra(
							"highAlertValue", 0);
				} else if (intent.getAction().equals("com.zenbeza.thermometer.low")) {

					lowAlertValue = intent.getDoubleExtra(
							"lowAlertValue", 0);
				} else if (intent.getAction().equals("com.zenbeza.thermometer.rapid")) {
					rapidMinnute = intent.getIntExtra("rapidMinnute", 0);
				} else if (intent.getAction().equals("com.zenbeza.thermometer.cancel.notification")) {
					cancelHandler.sendMessage(new Message());
				} else if (intent.getAction().equals(
						BluetoothAdapter.ACTION_STATE_CHANGED)) {
				} else if (intent.getAction().equals(
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					// A home-key press is recognised by the "homekey" reason of
					// ACTION_CLOSE_SYSTEM_DIALOGS.
					String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
					if (reason != null) {
						if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
							keyHome();
						}
					}
				}
			}
		}
	}

	/**
	 * Cancels the high, low and connection notifications, shows again the dialog hidden by the
	 * home key if it still exists, and re-arms both alert kinds.
	 */
	Handler cancelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			for (int i = 0; i < notificationList.size(); i++) {
				objNotificationManager.cancel(notificationList.get(i));
			}
			if (lastHighOrLowDialog.equals("high")) {
				if (alertHightDialog != null) {
					if (!alertHightDialog.isShowing()) {
						alertHightDialog.show();
					}
				}

				lastHighOrLowDialog = "";
			} else if (lastHighOrLowDialog.equals("low")) {

				if (alertLowDialog != null) {
					if (!alertLowDialog.isShowing()) {
						alertLowDialog.show();
					}
				}
				lastHighOrLowDialog = "";
			}
			initAlertLowData();
			initAlertHighData();
		}
	};

	Handler rapidAlertHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			sendAlert(rapid_alert, 0);
		}
	};

	// true when the top task belongs to this app
	public boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// An empty task list is treated as background.
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs on the main thread and is the only code that assigns highRunable and lowRunable, so
	 * timer creation, replacement and removal all happen in one thread.
	 */
	Handler stopMediaPlayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			long time = 0;
			if(msg.obj != null){
				// obj must be a Long; REMOVE messages carry none, so time stays 0 for them.
				time = (Long) msg.obj;
			}
			switch (msg.what) {
			case STOP_HIGH_MEDIAPLAY: {
				if (highRunable != null) {
					alertHandler.removeCallbacks(highRunable);
					// Nulling the old field first makes its running loop see a different object
					// and exit without stopping the new sound.
					highRunable = null;
				}
				highRunable = new HighRunable(time);
				alertHandler.post(highRunable);
			}
				break;
			case STOP_LOW_MEDIAPLAY: {
				if (lowRunable != null) {
					alertHandler.removeCallbacks(lowRunable);
					lowRunable = null;
				}
				lowRunable = new LowRunable(time);
				alertHandler.post(lowRunable);
			}
				break;
			case REMOVE_HIGH_RUNNABLE:
				if (highRunable != null) {
					alertHandler.removeCallbacks(highRunable);
					highRunable = null;
				}
				break;
			case REMOVE_LOW_RUNNABLE:
				if (lowRunable != null) {
					alertHandler.removeCallbacks(lowRunable);
					lowRunable = null;
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Waits on the alert thread until the ring time passes, then stops the high sound and re-arms
	 * high alerts if it is still the current timer. Example: ring time 30 000 ms posted at t stops
	 * at t + 30 000; if highRunable is nulled at t + 5 000 the loop exits and nothing is stopped.
	 * removeCallbacks only drops a timer not yet started.
	 */
	class HighRunable implements Runnable {
		long time = 0;
		public HighRunable(long time){
			this.time = time;
		}
		public void run() {
			long stop = System.currentTimeMillis() + time;
			// A timer that was removed or replaced ends at once and leaves the player alone.
			while (System.currentTimeMillis() <= stop && highRunable == this) {
			}
			if (highRunable == this) {
				stopHighMediaPlay();
				initAlertHighData();
			}
		}
	}

	/**
	 * Low-alert twin of HighRunable, keyed on lowRunable.
	 */
	class LowRunable implements Runnable {
		long time = 0;
		public LowRunable(long time){
			this.time = time;
		}
		@Override
		public void run() {
			long stop = System.currentTimeMillis() + time;
			// A timer that was removed or replaced ends at once and leaves the player alone.
			while (System.currentTimeMillis() <= stop && lowRunable == this) {
			}
			if (lowRunable == this) {
				stopLowMediaPlay();
				initAlertLowData();
			}
		}
	}

	/**
	 * Acts only while the player is playing; otherwise the field is left as it is.
	 */
	public void stopHighMediaPlay() {
		if (highMediaPlayer != null && highMediaPlayer.isPlaying()) {
			highMediaPlayer.stop();
			highMediaPlayer.release();
			highMediaPlayer = null;
		}
	}

	public void closeHighDialog() {
		if (alertHightDialog != null && alertHightDialog.isShowing()) {
			alertHightDialog.dismiss();
		}
	}

	public void stopLowMediaPlay() {
		if (lowMediaPlayer != null && lowMediaPlayer.isPlaying()) {
			lowMediaPlayer.stop();
			lowMediaPlayer.release();
			lowMediaPlayer = null;
		}
	}

	public void closeLowDialog() {
		if (alertLowDialog != null && alertLowDialog.isShowing()) {
			alertLowDialog.dismiss();
		}
	}

	/**
	 * Silences everything: drops queued timers, closes both dialogs, stops vibration and sound and
	 * re-arms both alert kinds; snooze deadlines are kept.
	 */
	public void initialize() {
		if (highRunable != null) {
			alertHandler.removeCallbacks(highRunable);
		}
		if (lowRunable != null) {
			alertHandler.removeCallbacks(lowRunable);
		}
		closeHighDialog();
		cancelVibrator();
		stopHighMediaPlay();
		initAlertHighData();
		closeLowDialog();
		stopLowMediaPlay();
		initAlertLowData();
	}

	/**
	 * Alert type keys that alertHandler and rapidAlertHandler pass and sendAlert compares with
	 * equals.
	 */
	private String high_alert = "high_alert";
	private String low_alert = "low_alert";
	private String rapid_alert = "rapid_alert";
	private String disconnect_alert = "disconnect_alert";

	public BleCheckTemperatureTask getCheckTemperatureTask() {
		return checkTemperatureTask;
	}

	/**
	 * Does nothing when no task has been created.
	 */
	public void stopCheckTemperatureTask() {
		if (checkTemperatureTask != null) {
			checkTemperatureTask.stopTask();
		}
	}
}
