/*
 * Fetches the cards matching a query and a zip-or-city string off the UI thread, hands the list to
 * a binder, and records in one shared Freshness whether the last fetch succeeded. Controller flag
 * 2 is raised before the work and lowered after it. An InvalidTokenException sets Controller
 * integer 3 to 3, and other failures go to DBG.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.Freshness;
import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XLocation;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

import java.util.List;

class MyCardsFetcherAsyncTask extends XAsyncTask
{
	/**
	 * Static, so every instance and the static spoil and isFresh methods share one state; it is
	 * spoiled when a fetch starts or fails.
	 */
	private static final Freshness freshness=new Freshness();
	
	private final MyCardsInfoBinder binder;
	private final String query;
	private final String ziporcity;
	
	MyCardsFetcherAsyncTask(MyCardsInfoBinder binder,String query,String ziporcity)
	{
		this.binder=binder;
		this.query=query;
		this.ziporcity=ziporcity;
	}
	
	static void spoil()
	{freshness.spoil();}
	
	static boolean isFresh()
	{return freshness.isFresh();}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		Controller.instance.requestBOOL(2,true);
		freshness.spoil();
	}
	
	@Override
	protected Exception doInBackground(Void... params)
	{
		super.doInBackground(params);
		try
		{
			final List<XLocation> xlocations=XAPI.fetchMyCards(query, ziporcity);
			binder.bind(xlocations);
			freshness.freshen();
			return null;
		}
		catch(Exception x)
		{
			freshness.spoil();
			return x;
		}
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
			freshness.freshen(60000L);
	}
}
