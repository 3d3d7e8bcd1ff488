/*
 * Shows a pulsing wave animation while a background thread polls the BLE service for a link, then
 * reports success or failure, or offers a retry. onCreate starts temperature listening and the
 * polling thread, which talks back only through handler. A connect message updates the text, and a
 * finish message two seconds later opens the main screen. A failure unbinds the service and,
 * through handDialog, may show a retry dialog. The stopConnect flag, set in onDestroy, ends
 * polling, and the dialog's retry button starts it again.
 */
package com.zenbeza.thermometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeza.hw.bleservice.VLBleServiceManager;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.activity.MainFragmentActivity;
import com.zenbeza.thermometer.view.BaseRemindDialog;
import com.zenbeza.thermometer.view.TitleBarView;

import java.util.Timer;

public class ConnectingDeviceActivity extends BaseActivity {

	private TitleBarView titleBar;
	private TextView connectingMsgView;

	private AnimationSet aniSet, aniSet2, aniSet3, aniSet4;
	private ImageView wave1, wave2, wave3, wave4;
	private ImageView btn;
	private final int CONNECTED_MSG = 1;
	private final int CONNECT_FAIL_MSG = 2;
	private final int FINISH_MSG = 3;

	/**
	 * Delay in milliseconds between the starts of the four waves, so they begin at 0, 500, 1000
	 * and 1500 ms.
	 */
	private static final int ANIMATIONEACHOFFSET = 500;

	private ThermometerApplication application;
	private String macAddress;
	/**
	 * Read from the launching intent; it decides whether leaving or cancelling changes the stored
	 * bound device address.
	 */
	private boolean isFristConnect = false;
	private boolean stopConnect = false;
	private ImageView img_bingding_device;
	public int[] drawIds = new int[]{
	        R.drawable.bingding_device_0,
	        R.drawable.bingding_device_1,
	        R.drawable.bingding_device_2,
	        R.drawable.bingding_device_3};
    public Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connecting_device);
		mContext=this;
		
		macAddress = getIntent().getStringExtra("macAddress");
		isFristConnect = getIntent().getBooleanExtra("isFristConnect", false);
		connectingMsgView = (TextView) findViewById(R.id.connecting_msg);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setLeftText(getString(R.string.device_connection));
		titleBar.setRightVisisble(View.GONE);
		titleBar.setLefttButtonListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When the service exists but has no link, leaving abandons the attempt: a
				// first-time pairing clears the stored address, then the temperature task is
				// stopped and the service is unbound.
				if (VLBleServiceManager
						.getInstance().getVLBleService() != null) {
					boolean isConnected = VLBleServiceManager
							.getInstance().getVLBleService()
							.isConnected();
					if (!isConnected) {
						if (isFristConnect) {
							Keeper.setBindDeviceMacAddress(mContext,
									"");
						}
						application.stopCheckTemperatureTask();
						VLBleServiceManager.getInstance().unBindService(
								application);
					}
				}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onBackPressed();
					}
				}, 500);

			}
		});
		startListenConnectState();
		aniSet = getNewAnimationSet();
		aniSet2 = getNewAnimationSet();
		aniSet3 = getNewAnimationSet();
		aniSet4 = getNewAnimationSet();
		wave1 = (ImageView) findViewById(R.id.wave1);
		wave2 = (ImageView) findViewById(R.id.wave2);
		wave3 = (ImageView) findViewById(R.id.wave3);
		wave4 = (ImageView) findViewById(R.id.wave4);
		showWaveAnimation();

	}

	@Override
	public void onResume() {
		super.onResume();

	}
	
	boolean result = true;
	private void drawTask() {
		new Thread() {
			public void run() {
				int i = 0;
				while (result) {
					 Message msg = new Message();
					 msg.what = i;
					 h.sendMessage(msg);
					 i++;
					 if(i>=drawIds.length)
					 {
						 i = 0;
					 }
					 try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			 }
			}
		}.start();
		
	}
	/**
	 * The thread loops on isConnected until one of two windows closes. A link counts only after 5
	 * s have passed, so a link made at 2 s is reported just after 5 s, with the finish message
	 * about 2 s later. No link after 10 s reports failure. A null service leaves isConnected at
	 * its last value.
	 */
	private void startListenConnectState() {
		application = (ThermometerApplication) this.getApplication();

		application.startListenTemperatureChange();
		new Thread() {
			public void run() {
				long startTime = System.currentTimeMillis();
				boolean isConnected = false;
				while (!stopConnect) {
					if (VLBleServiceManager
							.getInstance().getVLBleService() != null) {
						isConnected = VLBleServiceManager
								.getInstance().getVLBleService()
								.isConnected();
					}
					if (System.currentTimeMillis() - startTime > 5 * 1000
							&& isConnected) {
						handler.sendEmptyMessage(CONNECTED_MSG);

						handler.sendEmptyMessageDelayed(FINISH_MSG, 2000);
						break;
					} else if (System.currentTimeMillis() - startTime > 10 * 1000
							&& !isConnected) {
						handler.sendEmptyMessage(CONNECT_FAIL_MSG);
						break;
					}
				}
			}
		}.start();
	}



	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MainFragmentActivity.class);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the polling loop so the thread stops posting to handler once the activity is gone.
		stopConnect = true;
		cancalWaveAnimation();
		if(dialog!=null){
			dialog.dismiss();
		}
	}

	private BaseRemindDialog dialog;
	Timer mTimer;
	/**
	 * Starts the second, third and fourth waves as their delayed message codes arrive, as
	 * scheduled by showWaveAnimation.
	 */
	Handler handlerAnimation = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0x222) {
				wave2.startAnimation(aniSet2);
				wave2.setVisibility(View.VISIBLE);
			} else if (msg.what == 0x333) {
				wave3.startAnimation(aniSet3);
				wave3.setVisibility(View.VISIBLE);
			} else if (msg.what == 0x444) {
				wave4.startAnimation(aniSet4);
				wave4.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Receives the polling thread's results on the main thread. FINISH_MSG and any code other than
	 * connect or fail fall to the last branch and open the main screen, and every message clears
	 * result.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == CONNECTED_MSG) {
				connectingMsgView.setText(getString(R.string.connected));

				application.onceDisConnected = true;
			} else if (msg.what == CONNECT_FAIL_MSG) {
				connectingMsgView
						.setText(getString(R.string.connect_fail));
				application.stopCheckTemperatureTask();
				VLBleServiceManager.getInstance().unBindService(
						application);
				// The dialog is raised through handDialog rather than directly, so connectDialog
				// runs in a later message after this one completes.
				handDialog.sendMessage(new Message());
			} else {
				onBackPressed();
			}
			result = false;
		};
	};
	
	Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
		};
	};
	
	/**
	 * Offers a retry only when isForeground reports true and no dialog is already showing, so
	 * repeated failures don't stack dialogs.
	 */
	public void connectDialog() {
		if (application.isForeground(mContext)
				&& (dialog == null || !dialog.isShowing())) {
			dialog = new BaseRemindDialog(mContext);
			dialog.setTitle(getResources().getString(
					R.string.note));
			dialog.setContent(getResources().getString(
					R.string.connected_time_out));
			dialog.setOkBtnText(getResources().getString(
					R.string.connect));
			dialog.setOkListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// stopConnect is still false while the activity lives, so this starts a new
					// polling loop with fresh 5 s and 10 s windows.
					startListenConnectState();
					connectingMsgView
							.setText(getString(R.string.connecting));
					showWaveAnimation();
				}
			});
			dialog.setCancelListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// Cancelling a first-time pairing stores macAddress as the bound device before
					// unbinding, unlike the back button, which clears it. Either way, the finish
					// message opens the main screen one second later.
					if (isFristConnect) {
						Keeper.setBindDeviceMacAddress(
								mContext,
								macAddress);
						application.stopCheckTemperatureTask();
						VLBleServiceManager
								.getInstance().unBindService(application);
					}
					handler.sendEmptyMessageDelayed(FINISH_MSG, 1000);

				}
			});
			dialog.show();
			cancalWaveAnimation();
		}
	}
	Handler handDialog = new Handler(){
		public void handleMessage(android.os.Message msg) {
			connectDialog();
			
		};
	};

	/**
	 * Builds one wave: a repeating fade from full to 0.1 opacity over the set's 2000 ms, pivoting
	 * on the view's center. Each wave gets its own set so the waves can run out of phase.
	 */
	private AnimationSet getNewAnimationSet() {
		AnimationSet as = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(1f, 1f, 1f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(2000);
		sa.setRepeatCount(Animation.INFINITE);
		AlphaAnimation aniAlp = new AlphaAnimation(1.0f, 0.1f);
		aniAlp.setRepeatCount(Animation.INFINITE);

		as.setDuration(2000);
		as.addAnimation(sa);
		as.addAnimation(aniAlp);
		return as;
	}

	/**
	 * Starts wave1 at once and queues the others on handlerAnimation at 500, 1000 and 1500 ms,
	 * staggering identical 2 s cycles into a ripple.
	 */
	private void showWaveAnimation() {
		wave1.startAnimation(aniSet);
		wave1.setVisibility(View.VISIBLE);
		handlerAnimation.sendEmptyMessageDelayed(0x222, ANIMATIONEACHOFFSET);
		handlerAnimation
				.sendEmptyMessageDelayed(0x333, 2 * ANIMATIONEACHOFFSET);
		handlerAnimation
				.sendEmptyMessageDelayed(0x444, 3 * ANIMATIONEACHOFFSET);
	}

	/**
	 * Clears all four animations and hides wave1 to wave3. It is called on destroy and when the
	 * retry dialog appears.
	 */
	private void cancalWaveAnimation() {
		wave1.clearAnimation();
		wave2.clearAnimation();
		wave3.clearAnimation();
		wave4.clearAnimation();
		wave1.setVisibility(View.GONE);
		wave2.setVisibility(View.GONE);
		wave3.setVisibility(View.GONE);
	}
}
