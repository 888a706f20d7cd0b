/*
 * Base for Graph request callbacks. Each failure callback only writes the exception message to the
 * debug log, and onComplete ignores the response, so subclasses override onComplete to use the
 * result.
 */
package com.obtatra.punchcard.x.facebook;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import jargon.x.android.DBG;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class FacebookRequestListener implements AsyncFacebookRunner.RequestListener {

	/**
	 * Empty default, so a subclass that does not override it drops the response silently.
	 */
	@Override
	public void onComplete(String response, Object state) {
		// DO NOTHING.

	}

	@Override
	public void onIOException(IOException e, Object state) {
		DBG.m("IOException: " + e.getMessage());
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e,
			Object state) {
		DBG.m("FileNotFoundException: " + e.getMessage());
	}

	@Override
	public void onMalformedURLException(MalformedURLException e,
			Object state) {
		DBG.m("MalformedURLException: " + e.getMessage());
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		DBG.m("FacebookError: " + e.getMessage());
	}

}
