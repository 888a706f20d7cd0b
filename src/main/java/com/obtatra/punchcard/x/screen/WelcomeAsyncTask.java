/*
 * Background task with no work of its own: it sets property 2 to true before running, calls
 * XAsyncTask's doInBackground, always returns null, and sets property 2 back to false afterwards.
 */
package com.obtatra.punchcard.x.screen;

import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;

class WelcomeAsyncTask extends XAsyncTask {
	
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
    	super.doInBackground(arguments);
        return null;
    }
    
    @Override
    protected void onPostExecute(Exception result) {
    	super.onPostExecute(result);
		// TOGGLE BUSY INDICATION OFF
		Controller.instance.requestBOOL(2, false);
    }
	
}
