/*
 * Fetches the location with one id, keeps that location's card, and publishes it through
 * XUtil.setPUNCHCARD once the task finishes. Controller BOOL property 2 is raised for the whole
 * run.
 */
package com.obtatra.punchcard.x.screen;

import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XCard;
import com.obtatra.punchcard.x.XLocation;
import com.obtatra.punchcard.x.XLocationQuery;
import com.obtatra.punchcard.x.XUtil;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

import java.util.List;

class MapItMapAsyncTask extends XAsyncTask {

	private final String locationid;
	/**
	 * Written in the background and read in onPostExecute; stays null if the fetch throws.
	 */
	private XCard xcard;
	
	MapItMapAsyncTask(final String locationid){
		super();
		this.locationid = locationid;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Controller.instance.requestBOOL(2, true);
	}

	@Override
	protected Exception doInBackground(Void... params) {
		Exception failure = null;
		super.doInBackground(params);
		try {
			final XLocationQuery xlocationquery = new XLocationQuery(false, this.locationid, null, null, null);
			final List<XLocation> xlocations = XAPI.fetchLocations(xlocationquery);
			// Only the first result is used; an empty list throws IndexOutOfBoundsException, which
			// the catch turns into the returned failure.
			final XLocation xlocation = xlocations.get(0);
			xcard = xlocation.getXCard();
		}catch(Exception xx){
			failure = xx;
			DBG.m(failure);
		}
		return failure;
	}

	@Override
	protected void onPostExecute(Exception result) {
		super.onPostExecute(result);
		Controller.instance.requestBOOL(2, false);
		// A fetch that succeeded but yielded a null card publishes nothing.
		if(result == null && xcard != null){
			XUtil.setPUNCHCARD(xcard);
		}
	}

}
