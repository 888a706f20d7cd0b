/*
 * Uploads the cached profile image file through XAPI.pitchUploadProfileImage off the UI thread.
 * Any exception is returned rather than thrown, and onPostExecute sets Controller boolean 2258 to
 * true whether the upload succeeded or failed.
 */
package com.obtatra.punchcard.x.screen;

import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;

import java.io.File;

class HomeAsyncUploadProfileImageTask extends XAsyncTask
{
	private final File file;
	
	HomeAsyncUploadProfileImageTask(File file)
	{
		this.file = file;
	}
	
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	
	protected Exception doInBackground(Void... params)
	{
		super.doInBackground(params);
		
		Exception exception = null;

		try
		{
			XAPI.pitchUploadProfileImage(file);
		}
		catch (Exception x)
		{
			exception = x;
		}
		
		return(exception);
	}
	
	protected void onPostExecute(Exception exception)
	{
		super.onPostExecute(exception);
		
		Controller.instance.requestBOOL(2258, true);
	}
}
