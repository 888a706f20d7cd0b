/*
 * Fetches the locations for the category and subcategory stored under properties 1100 and 1101 and
 * hands them to a ByCategorizedFinderBinder. Property 2 is true from onPreExecute until
 * onPostExecute. An InvalidTokenException from the fetch leads to requestINT(3, 3), and any other
 * exception is only logged.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XLocation;
import com.obtatra.punchcard.x.XLocationQuery;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

import java.util.List;

class ByCategorizedFinderAsyncTask extends XAsyncTask {
	
	private final ByCategorizedFinderBinder binder;		
 
	// ---------------------------------------------------------------------------------------------
	// CONSTRUCTION
	// ---------------------------------------------------------------------------------------------
	
	ByCategorizedFinderAsyncTask(ByCategorizedFinderBinder binder) {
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
    }   
  
    @Override
    protected Exception doInBackground(Void... arguments) {
    	Exception x = null;
    	super.doInBackground(arguments);
        try {
        	// Both values are read when the background work starts, so they must be set before
        	// execute; ByCategory.select sets 1101 just before creating this task.
        	final String category = Controller.querySTRING(1100);
        	final String subcategory = Controller.querySTRING(1101);
        	final XLocationQuery xlocationquery = new XLocationQuery(false, null, null, category, subcategory);
        	final List<XLocation> locations = XAPI.fetchLocations(xlocationquery);
			// bind is called on the background thread, and the adapter's implementation posts the
			// list to the UI thread itself.
			binder.bind(locations);
        } catch(Exception exception) {
        	x = exception;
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
		}    	 
    }
	
}
