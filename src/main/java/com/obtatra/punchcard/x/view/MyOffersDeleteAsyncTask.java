/*
 * Deletes one offer by id through XAPI off the UI thread, raising Controller flag 2 for the
 * duration. On success it calls the refresher, which MyOffers answers with a forced fetch; a null
 * refresher just skips this step. An InvalidTokenException sets Controller integer 3 to 3, and
 * other failures go to DBG.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

class MyOffersDeleteAsyncTask extends XAsyncTask
{
	private final MyOffersRefresher myoffersrefresher;
	private final String offerid;
	
	MyOffersDeleteAsyncTask(MyOffersRefresher myoffersrefresher,String offerid)
	{
		this.myoffersrefresher=myoffersrefresher;
		this.offerid=offerid;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		Controller.instance.requestBOOL(2,true);
	}
	
	@Override
	protected Exception doInBackground(Void... params)
	{
		super.doInBackground(params);
		try
		{
			XAPI.pitchDeleteOffers(new String[]{offerid});
			return null;
		}
		catch(Exception x)
		{return x;}
	}
	
	@Override
	protected void onPostExecute(Exception x)
	{
		super.onPostExecute(x);
		Controller.instance.requestBOOL(2,false);
		if(x instanceof InvalidTokenException)
			Controller.instance.requestINT(3,3);
		else
		if(x!=null)
			DBG.m(x);
		else
		if(myoffersrefresher!=null)
			myoffersrefresher.refreshment();
		else
		;
	}
}
