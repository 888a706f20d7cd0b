/*
 * Logs in with the given Facebook info and then registers this device with the server, both off
 * the UI thread. Controller BOOL property 2 is set true before the work and false after it. On
 * success, STRING property 1 receives the Home class name. On any exception, INT property 4 is set
 * to 4. The info object is held only for this one background run.
 */
package com.obtatra.punchcard.x.screen;

import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XDevice;
import com.obtatra.punchcard.x.XFacebookInfo;
import com.urbanairship.UAirship;

import jargon.x.android.Controller;

class LoginLoginFacebookAsyncTask extends XAsyncTask {

	private final XFacebookInfo xfacebookinfo;
	
	LoginLoginFacebookAsyncTask(XFacebookInfo xfacebookinfo){
		super();
		this.xfacebookinfo = xfacebookinfo;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Controller.instance.requestBOOL(2, true);
	}

	@Override
	protected Exception doInBackground(Void... params) {
		super.doInBackground(params);
		Exception failure = null;
		try {
			XAPI.pitchLoginFacebook(this.xfacebookinfo);
			// Runs only after the login call returns without throwing, so a failed login skips
			// device registration and its exception becomes the result.
			final String deviceid = UAirship.shared().getPushManager().getChannelId();
			final XDevice xdevice = new XDevice(deviceid);
			XAPI.pitchRegisterDevice(xdevice);
		} catch (Exception xx) {
			failure = xx;
		}

		return failure;

	}

	@Override
	protected void onPostExecute(final Exception result) {
		super.onPostExecute(result);
		Controller.instance.requestBOOL(2, false);
		if (result == null) {
			//login succeeded
			String classname = Home.class.getName();
			Controller.instance.requestSTRING(1, classname);
		} else {
			//login failed
			Controller.instance.requestINT(4, 4);
		}
	}

}
