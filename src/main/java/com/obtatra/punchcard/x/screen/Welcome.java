/*
 * Entry screen that runs a short busy task when created and starts a Facebook login when notified
 * with property 6. A successful login is handed to the UI thread. There the beacon monitor starts,
 * the Facebook profile is copied into an XFacebookInfo, and WelcomeLoginFacebookAsyncTask sends it
 * to the server. Failure and cancellation both set property 2 back to false, and failure also
 * requests property 4 with value 4.
 */
package com.obtatra.punchcard.x.screen;

import android.os.Bundle;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XFacebookInfo;
import com.obtatra.punchcard.x.facebook.FacebookFacade;
import com.obtatra.punchcard.x.facebook.FacebookInfo;
import com.obtatra.punchcard.x.facebook.OnFacebookLoginCompleteListener;
import com.nortafen.m2m.M2MBeaconMonitor;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

public class Welcome extends Screen implements OnFacebookLoginCompleteListener {

	// ---------------------------------------------------------------------------------------------
	// LIFECYCLE
	// ---------------------------------------------------------------------------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
     	this.setContentView(R.layout.xwelcome);
     	// The task only toggles property 2 on and off around a background pass that does nothing
     	// beyond XAsyncTask's own work.
     	final WelcomeAsyncTask task = new WelcomeAsyncTask();
     	task.execute();
	}

	// ---------------------------------------------------------------------------------------------
	// MODIFICATION
	// ---------------------------------------------------------------------------------------------
	
	@Override
	public void modified(int property) {
		switch(property) {
		case 1 :
			this.screen(true);
			break;
		case 6 :
			this.loginwithfacebook();
			break;
		default :
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
	
	// ---------------------------------------------------------------------------------------------
	// CALLBACKS
	// ---------------------------------------------------------------------------------------------	
	
	private void loginwithfacebook() {
		// This activity is passed both as the host and as the OnFacebookLoginCompleteListener, so
		// the outcome arrives through successLogin, failedLogin or loginCancelled, each of which
		// sets property 2 back to false.
		try {	
			// BUSY INDICATOR ON
			Controller.instance.requestBOOL(2, true);
			// KICK OFF FACEBOOK
			FacebookFacade.getInstance().show(this, this);	
		} catch(Exception x) {
			DBG.m(x);
		}
	}
	
	@Override
	public void successLogin(final FacebookInfo facebookinfo) {
		// The work is posted to the UI thread because it starts an AsyncTask, and
		// AsyncTask.execute has to be called from the main thread.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// START M2M BEACON MONITOR
				M2MBeaconMonitor.startService();
				// TRANSFER TO OUR INFO
				final XFacebookInfo xfacebookinfo = new XFacebookInfo(facebookinfo.getFacebookId());
				// Besides the id passed to the constructor, only email, gender, link and name are
				// copied across.
				xfacebookinfo.setEmail(facebookinfo.getEmail());
				xfacebookinfo.setGender(facebookinfo.getGender());
				xfacebookinfo.setLink(facebookinfo.getLink());
				xfacebookinfo.setName(facebookinfo.getName());
				// PITCH LOGIN
				final WelcomeLoginFacebookAsyncTask task = new WelcomeLoginFacebookAsyncTask(xfacebookinfo);
				// The busy indicator stays on until this task's onPostExecute sets property 2 to
				// false.
				task.execute();
			}
		};
		this.runOnUiThread(runnable);
	}
	
	@Override
	public void failedLogin() {
		// Posted to the UI thread like successLogin: MeRequestListener calls from the request
		// runner's thread, where Controller notifies no receiver.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Controller.instance.requestINT(4, 4);
				// BUSY INDICATOR OFF
				Controller.instance.requestBOOL(2, false);
			}
		});
	}
	
	@Override
	public void loginCancelled() {
		// Unlike the other two callbacks, this one is not posted to the UI thread; it logs and
		// sets property 2 to false on whichever thread calls it.
		DBG.m("FACEBOOK CANCELLED");
		// BUSY INDICATOR OFF
		Controller.instance.requestBOOL(2, false);
	}
}
