/*
 * Runs a Bluetooth LE scan while started and parses each advertisement as an iBeacon. For beacons
 * whose UUID is in the config's list, it sends UUID, major, minor and signal strength to the
 * server. A restart clears the set of reported beacons, so each beacon is sent at most once
 * between starts.
 */
package com.nortafen.m2m.internal.radiusnetworks.ibeacon.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.IBinder;

import com.nortafen.m2m.data.Constants_BuildGenerated;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.data.IBeacon;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.log.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The beacon scan: looks for iBeacons of the config's proximity UUIDs and tells the server of each
 * one, once per scan. This class scans the API 18 way, IBeaconService21 the API 21 way.
 */
public class IBeaconService extends Service {
	
	boolean scanning;
	BluetoothAdapter bluetoothAdapter;
	/**
	 * Keys are uuid/major/minor; synchronized because the scan callback and onStartCommand may
	 * touch it from different threads.
	 */
	private final Set<String> reported = Collections.synchronizedSet(new HashSet<String>());
	
	BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			
			IBeacon beacon = IBeacon.fromScanData(scanRecord);
			// The UUID filter runs before add, so beacons of other UUIDs never enter the set; a
			// false add means the beacon was already reported.
			if (beacon == null || !wanted(beacon.proximityUuid)
					|| !reported.add(beacon.proximityUuid + "/" + beacon.major + "/" + beacon.minor)) {
				return;
			}
			Log.BT.d("iM.M2M.RN.IBeaconService", "Beacon " + beacon.proximityUuid + " " + beacon.major + " " + beacon.minor);
			M2MServiceUtil.request(getApplicationContext(), Constants_BuildGenerated.IBEACON_NOTIFY_PATH, null,
					"proximity_uuid", beacon.proximityUuid,
					"major", beacon.major,
					"minor", beacon.minor,
					"rssi", rssi);
		}
	};
	
	private boolean wanted(String proximityUuid) {
		// Reads the config on every advertisement, so UUID changes apply at once; case is ignored
		// since the parsed UUID is lowercase.
		for (String uuid : M2MSvcConfig.instance(this).getProximityUuids()) {
			if (uuid.equalsIgnoreCase(proximityUuid)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
	}
	
	/**
	 * Each start scans afresh, with the UUIDs the config has now. Without Bluetooth on, the service
	 * stops.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// getAdapter can be null on devices without Bluetooth.
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (scanning) {
			// Stops the running scan first so the new scan starts over with a single registration
			// of the callback.
			_stopLeScan();
		}
		reported.clear();
		_startLeScan();
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		if (scanning) {
			_stopLeScan();
		}
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	void _startLeScan() {
		
		this.scanning = true;
		this.bluetoothAdapter.startLeScan(leScanCallback);
	}
	
	void _stopLeScan() {
		
		this.scanning = false;
		this.bluetoothAdapter.stopLeScan(leScanCallback);
	}
}
