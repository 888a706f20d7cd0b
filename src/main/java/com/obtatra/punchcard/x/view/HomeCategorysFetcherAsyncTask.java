/*
 * Fetches the home data in the background and passes its categories to a HomeCategorysBinder. All
 * instances share one static Freshness, which views query and spoil through the static methods.
 * Controller property 2 is set true while a task runs and false once it finishes.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.Freshness;
import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XHome;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

class HomeCategorysFetcherAsyncTask extends XAsyncTask {
	private final HomeCategorysBinder binder;

	private static final Freshness freshness = new Freshness();

	HomeCategorysFetcherAsyncTask(HomeCategorysBinder binder) {
		this.binder = binder;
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
		// Marked stale while running, so isFresh reports false until this fetch completes.
		freshness.spoil();
	}

	@Override
	protected Exception doInBackground(Void... params) {
		super.doInBackground(params);
		try {
			XHome xhome = XAPI.fetchHome(false);
			binder.bind(xhome.categorys);
			freshness.freshen();
			return null;
		} catch (Exception error) {
			freshness.spoil();
			return error;
		}
	}

	@Override
	protected void onPostExecute(final Exception result) {
		super.onPostExecute(result);
		Controller.instance.requestBOOL(2, false);
		// An InvalidTokenException sets property 3 to 3; any other error is only logged.
		if (result instanceof InvalidTokenException) {
			Controller.instance.requestINT(3, 3);
		} else {
			if (result != null) {
				DBG.m(result);
			} else {
				// 1 * 24 * 3600 * 1000 = 86,400,000 ms, which is one day.
				freshness.freshen(1 * 24 * 3600 * 1000L);
			}
		}
	}

}
