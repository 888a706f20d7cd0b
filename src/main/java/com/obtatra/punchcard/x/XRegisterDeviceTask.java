/*
 * Background task that reads the push channel id from UAirship and registers it with the server
 * through XAPI.pitchRegisterDevice. Any exception becomes the task's result and is passed to DBG.m
 * in onPostExecute.
 */
package com.obtatra.punchcard.x;

import android.util.Log;

import com.urbanairship.UAirship;

import jargon.x.android.DBG;

class XRegisterDeviceTask extends XAsyncTask {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Exception doInBackground(Void... _voids) {
		// The super call names the worker thread.
		super.doInBackground(_voids);
		Exception exception = null;
		try {
			final String apid = UAirship.shared().getPushManager().getChannelId();
			Log.i("XUAIntentReceiver","chanel id is "+apid);
			XAPI.pitchRegisterDevice(new XDevice(apid));
		} catch (Exception x) {
			exception = x;
		}
		return exception;
	}

	@Override
	protected void onPostExecute(Exception _getexception) {
		super.onPostExecute(_getexception);
		if (_getexception != null) {
			DBG.m(_getexception);
		}
	}

}
