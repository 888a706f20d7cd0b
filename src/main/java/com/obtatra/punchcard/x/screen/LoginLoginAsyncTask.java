/*
 * Signs in with the given credentials, then registers this device under its Urban Airship push
 * channel id, both off the UI thread. Controller boolean 2 brackets the work. On success Home's
 * class name is sent to Controller string 1; on an exception from either call, int 4 is set to 4.
 * A failed device registration therefore reports failure even when pitchLogin succeeded.
 */
package com.obtatra.punchcard.x.screen;

import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XDevice;
import com.urbanairship.UAirship;

import jargon.x.android.Controller;

class LoginLoginAsyncTask extends XAsyncTask
{
	private final String username;
	private final String password;

	LoginLoginAsyncTask(String username, String password)
	{
		this.username = username;
		this.password = password;
	}
	
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		Controller.instance.requestBOOL(2, true);
	}
	
	protected Exception doInBackground(Void... params)
	{
		super.doInBackground(params);

		Exception exception = null;
		
		try
		{
			XAPI.pitchLogin(username, password);
			
			XDevice xdevice = new XDevice(UAirship.shared().getPushManager().getChannelId());
			
			XAPI.pitchRegisterDevice(xdevice);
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
		
		Controller.instance.requestBOOL(2, false);
		
		if (exception == null)
		{
			String className = Home.class.getName();
			
			Controller.instance.requestSTRING(1, className);
		}
		else
		{
			Controller.instance.requestINT(4, 4);
		}
	}
}
