/*
 * Fetches the location with the given id off the UI thread and stores its card through
 * XUtil.setPUNCHCARD. Controller boolean 2 is set true before the fetch and false after it,
 * whether or not it failed. Any exception, including get(0) on an empty result list, is logged and
 * returned, and the card is then not stored.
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

class CardAsyncTask extends XAsyncTask
{
	private final String locationid;
	
	private XCard xcard;
	
	CardAsyncTask(String locationid)
	{
		this.locationid = locationid;
	}
	
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		Controller.instance.requestBOOL(2, true);
	}
	
	protected Exception doInBackground(Void... params)
	{
		Exception exception = null;
		
		super.doInBackground(params);

		try
		{
			XLocationQuery xlocationquery = new XLocationQuery(false, locationid, null, null, null);
			
			XLocation xlocation = XAPI.fetchLocations(xlocationquery).get(0);
			
			xcard = xlocation.getXCard();
		}
		catch (Exception x)
		{
			exception = x;
			
			DBG.m(exception);
		}
		
		return(exception);
	}
	
	protected void onPostExecute(Exception exception)
	{
		super.onPostExecute(exception);
		
		Controller.instance.requestBOOL(2, false);
		
		if (exception == null)
		{
			if (xcard != null) XUtil.setPUNCHCARD(xcard);
		}
	}
}
