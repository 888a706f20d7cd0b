/*
 * Sends the Facebook profile to the server, then registers this device with its Urban Airship push
 * channel id, all off the UI thread. Property 2 is held true for the duration. On success
 * Controller is asked to move to the Home screen through property 1; any exception from either
 * call instead produces requestINT(4, 4).
 */
package com.obtatra.punchcard.x.screen;

import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XDevice;
import com.obtatra.punchcard.x.XFacebookInfo;
import com.urbanairship.UAirship;

import jargon.x.android.Controller;

class WelcomeLoginFacebookAsyncTask extends XAsyncTask {
	
	private final XFacebookInfo xfacebookinfo;
	
	// ---------------------------------------------------------------------------------------------
	// CONSTRUCTION
	// ---------------------------------------------------------------------------------------------
	
	WelcomeLoginFacebookAsyncTask(XFacebookInfo xfacebookinfo) {
		super();
		this.xfacebookinfo = xfacebookinfo;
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
    protected Exception doInBackground(Void... parameters) {
    	super.doInBackground(parameters);
    	Exception x = null;	
        // Login comes first; if it throws, device registration is skipped and that exception
        // becomes the result.
        try {
        	// PITCH LOGIN
        	XAPI.pitchLoginFacebook(xfacebookinfo);	
        	// PITCH REGISTER DEVICE
        	final String channelid = UAirship.shared().getPushManager().getChannelId();
        	final XDevice xdevice = new XDevice(channelid);
			XAPI.pitchRegisterDevice(xdevice);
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
		if(result == null) {
    		String screenname = Home.class.getName();
    		Controller.instance.requestSTRING(1, screenname);
    	} else {
    		Controller.instance.requestINT(4, 4);
    	}			
    }
	
}
