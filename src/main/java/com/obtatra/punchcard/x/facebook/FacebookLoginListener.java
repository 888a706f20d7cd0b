/*
 * Receives the outcome of the Facebook authorization dialog. On success it logs a FacebookLogin
 * event with Success=yes through FlurryAgent and issues an asynchronous me request.
 * MeRequestListener turns that answer into successLogin or failedLogin on the wrapped listener.
 * Both error callbacks log Success=no and the message, and cancellation is passed on directly
 * through loginCancelled.
 */
package com.obtatra.punchcard.x.facebook;

import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;

import jargon.x.android.DBG;

import java.util.HashMap;
import java.util.Map;

public class FacebookLoginListener implements Facebook.DialogListener {

	private OnFacebookLoginCompleteListener mCompleteListener;
	private AsyncFacebookRunner mAsyncRunner;

	public FacebookLoginListener(OnFacebookLoginCompleteListener nextListener, AsyncFacebookRunner asyncRunner) {
		mCompleteListener = nextListener;
		mAsyncRunner = asyncRunner;
	}

	@Override
	public void onComplete(Bundle values) {

		MeRequestListener meRequest = new MeRequestListener(mCompleteListener);

		Map<String, String> flurryParams = new HashMap<String, String>();
		flurryParams.put("Success", "yes");
		FlurryAgent.logEvent("FacebookLogin", flurryParams);

		Bundle facebookProfileParams = new Bundle();
		// Requests exactly the five keys MeRequestListener reads with getString. Dropping one here
		// makes that getString throw, and the login then reports failure.
		facebookProfileParams.putString("fields", "id,name,gender,email,link");

		mAsyncRunner.request("me", facebookProfileParams, meRequest);
	}

	@Override
	public void onFacebookError(FacebookError e) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Success", "no");
		FlurryAgent.logEvent("FacebookLogin", params);
		DBG.m("Facebook failed " + e.getMessage());

	}

	@Override
	public void onError(DialogError e) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Success", "no");
		FlurryAgent.logEvent("FacebookLogin", params);
		DBG.m("Fackbook Error " + e.getMessage());

	}

	@Override
	public void onCancel() {
		mCompleteListener.loginCancelled();	
		DBG.m("Facebook cancelled");
	}
}
