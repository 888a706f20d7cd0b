/*
 * Looks up the offer whose id equals the given message id among the grouped offers from
 * XAPI.fetchMyOffers and keeps its URL. On success it stores the id in STRING property 51 and the
 * URL in property 52. BOOL property 2 is raised for the duration.
 */
package com.obtatra.punchcard.x.screen;

import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XOffer;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

import java.util.List;

class OfferAsyncTask extends XAsyncTask {

	private final String messageid;
	private String url;

	OfferAsyncTask(final String messageid) {
		super();
		this.messageid = messageid;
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
			// Default page, kept when no offer matches. On a failure nothing is published, so this
			// default is not used either.
			url = "file:///android_asset/notfound.htm";
			List<List<XOffer>> xoffers = XAPI.fetchMyOffers();
			// Null or empty groups and null offers are skipped. The break leaves only the current
			// group, so the scan goes on through any later groups.
			for(List<XOffer> group: xoffers){
				if (group != null && !group.isEmpty()){
					for(XOffer xoffer: group){
						if(xoffer != null && xoffer.id.equals(this.messageid)){
							url = xoffer.getURL();
							break;
						}
					}
				}
			}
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
		if (result == null) {
			Controller.instance.requestSTRING(51, messageid);
			Controller.instance.requestSTRING(52, url);
		}
	}

}
