/*
 * Fetches the user's offer groups off the UI thread, hands them to a binder, and counts total and
 * unread offers. One static Freshness is shared by every instance and by MyOffers through spoil
 * and isFresh. It is spoiled when a fetch starts or fails and freshened on success. The counts are
 * published as Controller integers 903 and 904, only after a successful run.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.Freshness;
import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XOffer;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

import java.util.List;

@SuppressWarnings("rawtypes")
class MyOffersFetcherAsyncTask extends XAsyncTask
{
	private static final Freshness freshness=new Freshness();
	
	private final MyOffersBinder binder;
	/**
	 * Set in the background by enumerate and read back in onPostExecute.
	 */
	private int totaloffers;
	private int newoffers;
	
	MyOffersFetcherAsyncTask(MyOffersBinder binder)
	{
		this.binder=binder;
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
			final List<List<XOffer>> xoffers=XAPI.fetchMyOffers();
			binder.bind(xoffers);
			enumerate(xoffers);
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
		{
			Controller.instance.requestINT(903,totaloffers);
			Controller.instance.requestINT(904,newoffers);
			freshness.freshen(60000L);
		}
	}
	
	/**
	 * Null groups and null offers are skipped. Example: groups of 3 and 2 offers with 4 of them
	 * read give 5 in total and 1 new.
	 */
	private void enumerate(List<List<XOffer>> xoffers)
	{
		try
		{
			totaloffers=0;
			newoffers=0;
			int readoffers=0;
			for(List<XOffer> group:xoffers)
			{
				if(group==null||group.isEmpty())
					continue;
				for(XOffer xoffer:group)
				{
					if(xoffer==null)
						continue;
					this.totaloffers++;
					if(xoffer.isRead())
						readoffers++;
				}
			}
			newoffers=totaloffers-readoffers;
		}
		catch(Exception x)
		{DBG.m(x);}
	}
}
