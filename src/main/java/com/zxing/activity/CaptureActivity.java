/*
 * Finding and binding the thermometer (the Bluetooth mode its callers ask for with
 * cameraOrBluetooth = bluetooth): scans for Bluetooth LE devices for SCAN_PERIOD, lists each one
 * found once, and binds the one the user picks, then goes on to ConnectingDeviceActivity with its
 * address and isFristConnect = true.
 */
package com.zxing.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.BaseActivity;
import com.zenbeza.thermometer.ConnectingDeviceActivity;
import com.zenbeza.thermometer.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class CaptureActivity extends BaseActivity {

	/**
	 * Ten seconds.
	 */
	private static final long SCAN_PERIOD = 10 * 1000;

	private BluetoothAdapter btAdapter;
	/**
	 * Backs deviceAdapter, so each change to this list must be followed by notifyDataSetChanged.
	 */
	private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private ArrayAdapter<BluetoothDevice> deviceAdapter;
	private Button searchBtn;
	private ProgressBar searchProgressBar;
	private TextView avableText;
	private boolean scanning;
	private final Handler handler = new Handler();

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Moves each result to the UI thread, because the list and the views are only touched
			// there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A device reports many times during one scan. Comparing addresses keeps each
					// device in the list only once.
					for (BluetoothDevice d : devices) {
						if (d.getAddress().equals(device.getAddress())) {
							return;
						}
					}
					devices.add(device);
					deviceAdapter.notifyDataSetChanged();
					avableText.setText(getString(R.string.avabile_device));
				}
			});
		}
	};

	private final Runnable stopScanRunnable = new Runnable() {
		@Override
		public void run() {
			stopScan();
			// Reports "no available devices" only when the scan has ended with nothing found.
			if (devices.isEmpty()) {
				avableText.setText(getString(R.string.no_available_devices));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_device);
		btAdapter = BluetoothAdapter.getDefaultAdapter();

		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setLeftText(getString(R.string.search_devices));
		titleBar.setRightVisisble(View.GONE);
		avableText = (TextView) findViewById(R.id.avable_text);
		searchProgressBar = (ProgressBar) findViewById(R.id.search_progressbar);
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startScan();
			}
		});

		ListView deviceList = (ListView) findViewById(R.id.device_list);
		deviceAdapter = new ArrayAdapter<BluetoothDevice>(this, R.layout.list_item, devices) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.list_item, parent, false);
				BluetoothDevice device = getItem(position);
				// A device without a name is shown by its address alone.
				String name = device.getName();
				((TextView) view.findViewById(R.id.deviceName)).setText(
						(name == null ? "" : name + "  ") + device.getAddress());
				return view;
			}
		};
		deviceList.setAdapter(deviceAdapter);
		deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bindDevice(devices.get(position));
			}
		});
		// Scanning begins as soon as the screen opens, and the button starts it again later.
		startScan();
	}

	private void startScan() {
		// Skips a second start while a scan runs, and does nothing when the device has no
		// Bluetooth adapter.
		if (scanning || btAdapter == null) {
			return;
		}
		// Each new scan starts from an empty list.
		devices.clear();
		deviceAdapter.notifyDataSetChanged();
		avableText.setText(getString(R.string.search_devices));
		// When startLeScan returns false, no timeout is posted and the button stays enabled, so
		// the user can try again.
		scanning = btAdapter.startLeScan(scanCallback);
		if (scanning) {
			searchProgressBar.setVisibility(View.VISIBLE);
			searchBtn.setEnabled(false);
			handler.postDelayed(stopScanRunnable, SCAN_PERIOD);
		}
	}

	private void stopScan() {
		if (scanning) {
			btAdapter.stopLeScan(scanCallback);
			scanning = false;
		}
		// Removes a pending timeout so that a stop caused by a pick or by destroy does not run
		// stopScanRunnable later.
		handler.removeCallbacks(stopScanRunnable);
		searchProgressBar.setVisibility(View.GONE);
		searchBtn.setEnabled(true);
	}

	/** 绑定所选设备，再去连接 */
	private void bindDevice(BluetoothDevice device) {
		// Stops scanning before connecting to the chosen device.
		stopScan();
		Keeper.setBindDeviceMacAddress(this, device.getAddress());
		Intent intent = new Intent(this, ConnectingDeviceActivity.class);
		intent.putExtra("macAddress", device.getAddress());
		intent.putExtra("isFristConnect", true);
		startActivity(intent);
		// Finishing means Back does not return to the scan list.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the scan and the timeout so that neither outlives the activity.
		stopScan();
		super.onDestroy();
	}
}
