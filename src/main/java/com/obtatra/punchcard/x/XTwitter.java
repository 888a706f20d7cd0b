/*
 * Wraps one lazily created twitter4j client to sign in to Twitter with OAuth and to post status
 * updates. login fetches a request token on a worker thread and opens TwitterAuthentication with
 * its authorization URL. The activity must pass its result to onTwitterResult, which trades the
 * returned verifier for an access token on another thread and tells a Listener. post then sends a
 * tweet signed with that token. Public methods call assertions first and hand any exception to
 * DBG.m instead of throwing it.
 */
package com.obtatra.punchcard.x;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import jargon.x.android.DBG;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class XTwitter {

	public static final String CALLBACK = "callback:///";
	public static final int REQUESTCODE = 111;
	/**
	 * The private constructor keeps other classes from making more instances, so all callers share
	 * the tokens below.
	 */
	public static final XTwitter instance = new XTwitter();

	private Twitter twitter;
	private RequestToken requesttoken;
	/**
	 * Set by _requested on success; isLoggedIn only tests it for null and never asks Twitter.
	 */
	private AccessToken accesstoken;

	public interface Listener {
		public void twitterAuthorizationCompleted();
		public void twitterCancel();
		/**
		 * Receives the TwitterException HTTP status, or 0 for a cancelled result and any other
		 * failure.
		 */
		public void twitterError(int status);
	}

	// Methods for Access Code Activity

	public boolean isLoggedIn() {
		boolean loggedin = false;
		try {
			assertions();
			if (accesstoken != null)
				loggedin = true;
			else
				loggedin = false;
		} catch(Exception x) {
			DBG.m(x);
		}
		return loggedin;
	}

	public void login(Activity activity) {
		try {
			assertions();
			_login(activity);
		} catch(Exception x) {
			DBG.m(x);
		}
	}

	public void onTwitterResult(int requestcode, int resultcode, Intent data, Listener listener) {
		try {
			assertions();
			switch(requestcode) {
				case REQUESTCODE : _requested(resultcode, data, listener); break;
				default : break;
			}
		} catch(Exception x) {
			DBG.m(x);
		}
	}

	// Methods for Posting

	public void post(String tweet) {
		try {
			assertions();
			_post(tweet);
		} catch(Exception x) {
			DBG.m(x);
		}
	}

	private void _login(final Activity activity) throws Exception {
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.show();
		// Network requests run off the calling thread; the dialog is dismissed after the request,
		// whether it succeeded or threw TwitterException.
		Runnable runner = new Runnable() { @Override public void run() {
			try {
				// Fetched only while null, so a repeated login reuses the first request token.
				if (requesttoken == null)
					requesttoken = twitter.getOAuthRequestToken(CALLBACK);
				Intent intent = new Intent(activity, TwitterAuthentication.class);
				intent.putExtra("URL", requesttoken.getAuthorizationURL());
				activity.startActivityForResult(intent, REQUESTCODE);
			} catch(TwitterException tx) {
				DBG.m(tx);
			}
			pd.dismiss();
		} };
		Thread thread = new Thread(runner);
		thread.start();
	}

	private void _requested(int resultcode, final Intent data, final Listener listener) throws Exception {
		// Any result other than RESULT_OK, including cancel, reports twitterError(0); a failed
		// access token request reports twitterError with its HTTP status, or 0.
		switch(resultcode) {
			case Activity.RESULT_OK : {
				Runnable authorization = new Runnable() {
					@Override
					public void run() {
						try {
							// Null data or null extras throws a non-Twitter exception, which is
							// reported as twitterError(0).
							String oauthverifier = (String)data.getExtras().get("oauth_verifier");
							accesstoken = twitter.getOAuthAccessToken(requesttoken, oauthverifier);
							// This callback runs on the worker thread, not the UI thread.
							if (listener != null)
								listener.twitterAuthorizationCompleted();
						} catch(Exception x) {
							DBG.m(x);
							if (listener != null)
								listener.twitterError((x instanceof TwitterException) ? ((TwitterException)x).getStatusCode() : 0);
						}
					}
				};
				Thread thread = new Thread(authorization);
				thread.start();
			}
			break;
			default : {
				// Unlike the OK branch, this calls the listener on the caller's thread.
				if (listener != null)
					listener.twitterError(0);
			}
			break;
		}
	}

	private void _post(final String tweet) throws Exception {
		Runnable post = new Runnable() {
			@Override
			public void run() {
				try {
					twitter.setOAuthAccessToken(accesstoken);
					StatusUpdate statusupdate = new StatusUpdate(tweet);
					twitter.updateStatus(statusupdate);
				} catch(Exception x) {
					DBG.m(x);
				}
			}
		};
		// A daemon thread does not keep the JVM from exiting, and its failures reach only DBG.m.
		Thread thread = new Thread(post, "XTwitter.post");
		thread.setDaemon(true);
		thread.start();
	}

	private void assertions() throws Exception {
		// Runs at the start of every public call, so the private methods can rely on twitter being
		// set.
		if (twitter == null) {
			twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		}
	}

	private XTwitter() {	}

}
