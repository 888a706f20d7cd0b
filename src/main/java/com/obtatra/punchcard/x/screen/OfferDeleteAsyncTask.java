/*
 * Deletes one offer on the server, sent as a single-element id array, with BOOL property 2 raised
 * around the call. A failure sets INT property 4 to 1. Success sets BOOL property 905, which Offer
 * handles by finishing.
 */
package com.obtatra.punchcard.x.screen;

import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

class OfferDeleteAsyncTask extends XAsyncTask {

	private final String offerid;

	OfferDeleteAsyncTask(final String offerid) {
		super();
		this.offerid = offerid;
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
			XAPI.pitchDeleteOffers(new String[] { this.offerid });
		} catch (Exception xx) {
			failure = xx;
			DBG.m(failure);
		}
		return failure;
	}

	@Override
	protected void onPostExecute(Exception result) {
		super.onPostExecute(result);
		Controller.instance.requestBOOL(2, false);
		if (result != null) {
			Controller.instance.requestINT(4, 1);
		} else {
			Controller.instance.requestBOOL(905, true);
		}
	}

}
