/*
 * Wraps one Facebook SDK session and its AsyncFacebookRunner behind a lazily created singleton.
 * show starts authorization with the email permission and hands the outcome to a
 * FacebookLoginListener, which then fetches the profile. The hosting activity must forward its
 * activity results to authorizeCallback so the SDK can finish that flow. logout runs on a new
 * thread and notifies its listener afterwards, even when the SDK logout throws.
 */
package com.obtatra.punchcard.x.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

import jargon.x.android.DBG;

import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookFacade {
	private static String[] APP_PERMISSIONS = { "email" };
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static FacebookFacade instance;
	private final Facebook facebookApi;
	private AsyncFacebookRunner asyncRunner;

	/**
	 * Synchronized so concurrent first calls cannot create two sessions; every caller shares the
	 * same Facebook object and runner.
	 */
	public static synchronized FacebookFacade getInstance() {
		if (instance == null) {
			instance = new FacebookFacade();
		}
		return instance;
	}

	private FacebookFacade() {
		facebookApi = new Facebook(APP_ID);
		// The runner is built on the same Facebook object, so profile requests go through the
		// session that show authorizes.
		asyncRunner = new AsyncFacebookRunner(facebookApi);
	}

	public void logout(final Activity activity, final OnFacebookLogoutCompleteListener completeListener) {

		new Thread() {
			public void run() {
				try {
					facebookApi.logout(activity);
				} catch (MalformedURLException e) {
					DBG.m("Error occured while trying to logout of Facebook! " + e.getMessage());
				} catch (IOException e) {
					DBG.m("Error occured while trying to logout of Facebook! " + e.getMessage());
				}

				completeListener.finishedLogoutFacebook();
			}
		}.start();

	}

	public void show(Activity activity, final OnFacebookLoginCompleteListener completeListener) {
		facebookApi.authorize(activity, APP_PERMISSIONS, new FacebookLoginListener(completeListener, asyncRunner));
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		facebookApi.authorizeCallback(requestCode, resultCode, data);
	}

	public Facebook getSession() {
		return facebookApi;
	}
}
