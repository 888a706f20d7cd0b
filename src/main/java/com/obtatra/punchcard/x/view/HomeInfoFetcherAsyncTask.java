/*
 * Fetches the home data in the background, downloads and decodes its thumbnail, and binds both to
 * a HomeInfoBinder. It then copies the notification settings into Controller properties 68 to 72.
 * All instances share one static Freshness, read and spoiled through the static methods. Property
 * 2 is true while a task runs. On completion the parent view is shown and laid out again, and
 * property 301 is set, which HomeCover and HomeScrollView react to.
 */
package com.obtatra.punchcard.x.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewParent;

import com.obtatra.punchcard.x.Freshness;
import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XHome;
import com.obtatra.punchcard.x.XSettings;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class HomeInfoFetcherAsyncTask extends XAsyncTask {
	private final HomeInfoBinder binder;
	private final View parent;

	private static final Freshness freshness = new Freshness();

	HomeInfoFetcherAsyncTask(HomeInfoBinder binder, View parent) {
		this.binder = binder;
		this.parent = parent;
	}

	static void spoil() {
		freshness.spoil();
	}

	static boolean isFresh() {
		return freshness.isFresh();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Controller.instance.requestBOOL(2, true);
		// Marked stale while running, so isFresh is false until this fetch completes.
		freshness.spoil();
	}

	@Override
	protected Exception doInBackground(Void... params) {
		super.doInBackground(params);
		try {
			XHome xhomescreen = XAPI.fetchHome(true);
			{
				String _url = xhomescreen.getThumbnail();
				URL url;
				InputStream input = null;
				Bitmap bitmap = null;
				// Thumbnail failures stay inside this block: the bitmap stays null and the home
				// data is still bound.
				try {
					url = new URL(_url);
					input = url.openStream();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inInputShareable = true;
					// Purgeable, input-shareable decoding lets the platform reclaim the bitmap's
					// pixel memory.
					options.inPurgeable = true;
					bitmap = BitmapFactory.decodeStream(input, null, options);
				} catch (OutOfMemoryError outOfMemory) {
					// Running out of memory is caught so a large image cannot end the task, and
					// the home data is bound without a picture.
					bitmap = null;
					System.gc();
				} catch (Exception x) {
					DBG.m(x);
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException closeerror) {
						// IGNORE
					}
				}
				binder.bind(xhomescreen, bitmap);
			}
			// Marked fresh before the settings are copied. If reading them throws, the catch below
			// spoils the data again and returns the error.
			freshness.freshen();
			{
				XSettings xsettings = xhomescreen.getSettings();
				Controller.instance.requestBOOL(68, xsettings.isPushEnabled());
				Controller.instance.requestINT(69, xsettings.getPushFrequency());
				Controller.instance.requestBOOL(70, xsettings.isEmailEnabled());
				Controller.instance.requestINT(71, xsettings.getEmailFrequency());
				Controller.instance.requestSTRING(72, xsettings.getEmailAddress());
			}
			return null;
		} catch (Exception error) {
			freshness.spoil();
			return error;
		}
	}

	@Override
	protected void onPostExecute(final Exception result) {
		super.onPostExecute(result);
		// The view steps below run whether the fetch succeeded or failed.
		Controller.instance.requestBOOL(2, false);
		try {
			parent.setVisibility(View.VISIBLE);
			parent.invalidate();
			{
				ViewParent _parent = parent.getParent();
				// Asking the parent's parent to lay out again lets the layout account for the
				// now-visible view's size.
				_parent.requestLayout();
			}
			Controller.instance.requestBOOL(301, true);
		} catch (Exception x) {
			DBG.m(x);
		}
		// Property 4 gets 3 for an InvalidTokenException and 1 for any other error. On success the
		// data is kept fresh for 60,000 ms, one minute.
		if (result instanceof InvalidTokenException) {
			Controller.instance.requestINT(4, 3);
		} else {
			if (result != null) {
				Controller.instance.requestINT(4, 1);
			} else {
				freshness.freshen(1 * 60 * 1000L);
			}
		}
	}
}
