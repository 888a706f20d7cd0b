/*
 * Feeds results from the newer Bluetooth LE scanner into the inherited leScanCallback as device,
 * RSSI and raw scan-record bytes. Every delivered result clears the shared Bluetooth-broken flag
 * in State, and an app-registration failure sets it. Start and stop flip the inherited scanning
 * flag and pass the same callback instance, since stopScan stops the scan that was started with
 * it. Settings are built once per class load: low-power mode, plus all-matches callbacks and
 * aggressive matching on API 23 and up.
 */
package com.nortafen.m2m.internal.radiusnetworks.ibeacon.service;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.log.Log;

import java.util.List;

@TargetApi(22)
public class IBeaconService21 extends IBeaconService {
	
	private ScanCallback leScanCallback21 = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			
			Log.BT.d("iM.M2M.RN.IBeaconService", "ScanCallback.onScanResult()");
			leScanCallback.onLeScan(result.getDevice(), result.getRssi(), result
					.getScanRecord().getBytes());
			
			State.singleton().setBtBroken(false);
		}
		
		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			
			for (ScanResult result : results) {
				// Each batched result goes through the single-result path; the callback type 0
				// passed here is ignored there.
				onScanResult(0, result);
			}
		}
		
		@Override
		public void onScanFailed(int errorCode) {
			
			// Any other error code is ignored and leaves the flag unchanged.
			if (errorCode == SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
				Log.BT.e("iM.M2M.RN.IBeaconService", "onScanFailed() ERROR " + errorCode);
				State.singleton().setBtBroken(true);
			}
		}
	};
	
	@Override
	void _startLeScan() {
		
		Log.BT.v("iM.M2M.RN.IBeaconService", "Starting LE Scan");
		this.scanning = true;
		// A null filter list reports every advertisement seen.
		this.bluetoothAdapter.getBluetoothLeScanner().startScan(null,
				scanSettings, leScanCallback21);
	}
	
	@Override
	void _stopLeScan() {
		
		this.scanning = false;
		Log.BT.v("iM.M2M.RN.IBeaconService", "Stopping LE Scan");
		this.bluetoothAdapter.getBluetoothLeScanner().stopScan(leScanCallback21);
	}
	
	private static ScanSettings scanSettings;
	static {
		ScanSettings.Builder settingBuilder = new ScanSettings.Builder()
				.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
		if (Build.VERSION.SDK_INT >= 23) {
			settingBuilder
					.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
					.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
					.build();
		}
		scanSettings = settingBuilder.build();
	}
}
