/*
 * Runs the forgot-password call for one username off the main thread, setting boolean property 2
 * true before and false after; a failure is returned as the task result instead of thrown.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.Controller;

class ForgotPasswordAsyncTask extends XAsyncTask {

	private final String username;
	
	ForgotPasswordAsyncTask (final String username) {
		super();
		this.username = username;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Controller.instance.requestBOOL (2, true);
	}

	@Override
	protected Exception doInBackground (Void... params) {
		super.doInBackground (params);
		Exception failure = null;
		try {
			XAPI.pitchForgotPassword (username);
		} catch (Exception x) {
			failure = x;
		}
		return failure;
	}

	@Override
	protected void onPostExecute (final Exception result) {
		super.onPostExecute (result);
		Controller.instance.requestBOOL (2, false);
	}

}
