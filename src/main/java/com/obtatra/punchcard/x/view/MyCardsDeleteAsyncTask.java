/*
 * Deletes one card through XAPI.pitchDeleteCard off the UI thread, with Controller property 2 true
 * while it runs, and then either flags an invalid token, logs the error or asks the refresher to
 * refetch.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

class MyCardsDeleteAsyncTask extends XAsyncTask {
	
	private final String cardid;
	
	private final MyCardsRefresher mycardsrefresher;
	
	MyCardsDeleteAsyncTask(final MyCardsRefresher mycardsrefresher,final String cardid) {
		this.mycardsrefresher = mycardsrefresher;
		this.cardid = cardid;
	}
	
	@Override protected void onPreExecute() {
		super.onPreExecute();
		Controller.instance.requestBOOL(2,true);
	}
	
	@Override protected Exception doInBackground(final Void... parameters) {
		super.doInBackground(parameters);
		Exception error;
		try {
			XAPI.pitchDeleteCard(this.cardid);
			error = null;
		} catch (final Exception exception) {
			// The exception is returned rather than thrown, so onPostExecute handles it on the UI
			// thread.
			error = exception;
		}
		return error;
	}
	
	@Override protected void onPostExecute(final Exception result) {
		super.onPostExecute(result);
		Controller.instance.requestBOOL(2,false);
		if (result instanceof InvalidTokenException) {
			// An invalid token sets property 3 to 3 and skips the refresh.
			Controller.instance.requestINT(3,3);
		} else {
			if (result != null) {
				DBG.m(result);
			} else {
				if (this.mycardsrefresher != null) {
					this.mycardsrefresher.refreshment();
				}
			}
		}
	}
	
}
