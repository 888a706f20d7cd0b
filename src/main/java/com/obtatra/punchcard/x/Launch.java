/*
 * Entry Activity that requires fine-location permission before routing anywhere. Once the
 * permission is held, either at once or from the request callback, relinquish reads the "tp" and
 * "id" extras into an XDeepLink. It then starts the message screen, an in-app page or the browser,
 * falling back to Splash, and the Activity finishes. A denial shows a non-cancelable notice whose
 * OK still routes onward.
 */
package com.obtatra.punchcard.x;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.screen.Offer;
import com.obtatra.punchcard.x.screen.Page;
import com.obtatra.punchcard.x.screen.Splash;
import com.nortafen.m2m.M2MBeaconMonitor;

import jargon.x.android.DBG;

public class Launch extends Activity {
	
	private final String[] LOCATION_PERMS = {
			android.Manifest.permission.ACCESS_FINE_LOCATION
	};
	
	private final int LOCATION_REQUEST = 1331;

	public Launch() {
		super();
	}
	
	@Override
	protected void onCreate (final Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		DBG.m ("Launch.onCreate");
		
		try {
			final Bundle extras = getIntent().getExtras();
		} catch (Exception x) {
			DBG.m (x);
		}

		// With permission already held, routing happens at once and this Activity closes;
		// otherwise the answer arrives in onRequestPermissionsResult under code 1331.
		if (ContextCompat.checkSelfPermission (this,
				LOCATION_PERMS[0]) == PackageManager.PERMISSION_GRANTED) {
			relinquish();
			finish();
		} else {
			ActivityCompat.requestPermissions (this, LOCATION_PERMS, LOCATION_REQUEST);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DBG.m ("Launch.onResume");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DBG.m ("Launch.onPause");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DBG.m ("Launch.onDestroy");
	}
	
	/**
	 * Any exception while reading extras or starting a screen leaves relinquished false, so Splash
	 * covers every failure as well as links of any other type.
	 */
	private void relinquish() {
		boolean relinquished = false;
		
		String type = null;
		String id = null;

		try {
			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				type = extras.getString ("tp");
				id = extras.getString ("id");
			}
			final XDeepLink xdeeplink = new XDeepLink (type, id);
			
			DBG.m ("PUNCHCARD LAUNCH: " + xdeeplink);
			
			if (xdeeplink.isMESSAGE()) {
				relinquished = message (xdeeplink);
			} else if (xdeeplink.isWEBVIEW()) {
				relinquished = webview (xdeeplink);
			}
		} catch (Exception x) {
			DBG.m (x);
		}
		
		if (relinquished == false) {
			splash();
		}
	}

	private boolean message (final XDeepLink xdeeplink) throws Exception {
		DBG.m ("DEEP LINK TO MESSAGE: " + xdeeplink.id);
		final Intent intent = new Intent (this, Offer.class);
		intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra ("messageid", xdeeplink.id);
		startActivity (intent);
		return true;
	}
	
	/**
	 * Both branches report success; only the host decides between the in-app Page screen and
	 * whatever app handles ACTION_VIEW for the id URL.
	 */
	private boolean webview (final XDeepLink xdeeplink) throws Exception {
		final boolean relinquished;
		final Uri uri = Uri.parse (xdeeplink.id);
		if (punchcardhosted (uri)) {
			DBG.m ("DEEP LINK TO WEBVIEW: " + xdeeplink.id);
			final Intent intent = new Intent (this, Page.class);
			intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra ("url", xdeeplink.id);
			startActivity (intent);
			relinquished = true;
		} else {
			DBG.m ("DEEP LINK TO BROWSER: " + xdeeplink.id);
			final Intent intent = new Intent (Intent.ACTION_VIEW, uri);
			startActivity (intent);
			relinquished = true;
		}
		return relinquished;
	}
	
	/**
	 * Matches the host against PC.PUNCHCARDHOSTS ignoring case and skipping null entries; a URI
	 * without a host gives null, which equalsIgnoreCase never matches, so it goes to the browser.
	 */
	private static boolean punchcardhosted (final Uri uri) {
		boolean punchcardhosted = false;
		if (uri != null) {
			final String host = uri.getHost();
			for (final String punchcardhost : PC.PUNCHCARDHOSTS) {
				if (punchcardhost == null) {
					continue;
				}
				if (punchcardhost.equalsIgnoreCase (host)) {
					punchcardhosted = true;
					break;
				}
			}
		}
		return punchcardhosted;
	}

	private void splash() {
		final Intent intent = new Intent (this, Splash.class);
		// CLEAR_TOP clears any activities above an existing Splash in its task instead of stacking
		// a new one on top.
		intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity (intent);
	}

	@Override
	public void onRequestPermissionsResult (final int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult (requestCode, permissions, grantResults);
		// Only the request made in onCreate is handled, and the permission is rechecked instead of
		// reading grantResults; the beacon service starts after routing, and only for a logged-in
		// user.
		if (requestCode == LOCATION_REQUEST) {
			if (ContextCompat.checkSelfPermission (this,
					LOCATION_PERMS[0]) == PackageManager.PERMISSION_GRANTED) {
				relinquish();
				if (XAPI.isLoggedIn()) {
					M2MBeaconMonitor.startService();
				}
				finish();
			} else {
				final AlertDialog.Builder alertBuilder = new AlertDialog.Builder (this)
						.setTitle ("").setMessage (R.string.xalertpermissiondeny).setCancelable (false)
						.setPositiveButton (R.string.xok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick (final DialogInterface dialog, final int which) {
								// Denial still routes onward and finishes, so the app continues
								// without location.
								dialog.cancel();
								relinquish();
								finish();
							}

						});

				final AlertDialog alert = alertBuilder.create();
				alert.show();
			}
		}
	}

}
