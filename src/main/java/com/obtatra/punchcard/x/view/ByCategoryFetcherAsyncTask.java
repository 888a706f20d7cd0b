/*
 * Loads the home data from XAPI and hands its categories to a ByCategoryBinder. Whether that load
 * is still current is tracked in one static Freshness shared by every instance. Freshness is
 * spoiled when a fetch starts or fails, and freshened after a successful bind and again, with
 * 86400000 ms, in onPostExecute. ByCategory calls spoil and isFresh to decide whether attaching
 * should start another fetch.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.Freshness;
import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XHome;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

class ByCategoryFetcherAsyncTask extends XAsyncTask {
	
	private final ByCategoryBinder binder;	
	
	/**
	 * Static, so a successful fetch by any instance keeps later ByCategory attachments from
	 * refetching until it spoils.
	 */
	private static final Freshness freshness = new Freshness();

	// ---------------------------------------------------------------------------------------------
	// CONSTRUCTION
	// ---------------------------------------------------------------------------------------------
	
	ByCategoryFetcherAsyncTask(ByCategoryBinder binder) {
		super();
		this.binder = binder;
	}
	
	// ---------------------------------------------------------------------------------------------
	// LIFECYCLE
	// ---------------------------------------------------------------------------------------------
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// TOGGLE BUSY INDICATION ON		
		Controller.instance.requestBOOL(2, true);
		// Spoiling at the start means isFresh reports false while this fetch runs; ByCategory
		// relies on XAsyncTask.preoccupied to avoid starting a second fetch meanwhile.
		ByCategoryFetcherAsyncTask.freshness.spoil();
    }   
  
    @Override
    protected Exception doInBackground(Void... arguments) {
    	super.doInBackground(arguments);
    	Exception x = null;
        try {
        	final XHome xhome = XAPI.fetchHome(false);	
			// bind runs on this background thread, and the binder posts the list to the UI thread
			// before the adapter changes.
			this.binder.bind(xhome.categorys);	
			ByCategoryFetcherAsyncTask.freshness.freshen();
        } catch(Exception exception) {
        	x = exception;
        	// A failed fetch leaves freshness spoiled, so the next attach tries again.
        	ByCategoryFetcherAsyncTask.freshness.spoil();
        }    	
        return x;
    }
    
    @Override
    protected void onPostExecute(Exception result) {
    	super.onPostExecute(result);
		// TOGGLE BUSY INDICATION OFF
		Controller.instance.requestBOOL(2, false);
		// TRANSITION FOR RESULT
		if(result instanceof InvalidTokenException) {
			Controller.instance.requestINT(3, 3);
		} else if(result != null) {
			DBG.m(result);
		} else {
			// FRESH FOR ONE DAY
			ByCategoryFetcherAsyncTask.freshness.freshen(86400000L);
		}    
    }
    
    // ---------------------------------------------------------------------------------------------
  	// FRESHNESS
  	// ---------------------------------------------------------------------------------------------
  	
  	static void spoil() {
  		ByCategoryFetcherAsyncTask.freshness.spoil();
  	}
  	
  	static boolean isFresh() {
  		return ByCategoryFetcherAsyncTask.freshness.isFresh();
  	}
    
}
