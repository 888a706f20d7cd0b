/*
 * Does no background work: it sets Controller boolean 2 true before, and false after, a
 * doInBackground that only calls the XAsyncTask base and returns null.
 */
package com.obtatra.punchcard.x.screen;

import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;

class HomeAsyncTask extends XAsyncTask
{
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		Controller.instance.requestBOOL(2, true);
	}
	
	protected Exception doInBackground(Void... params)
	{
		super.doInBackground(params);
		
		return(null);
	}
	
	protected void onPostExecute(Exception exception)
	{
		super.onPostExecute(exception);
		
		Controller.instance.requestBOOL(2, false);		
	}
}
