/*
 * Sign-in screen driven by Controller constants. Constant 204 reads strings 201 and 202 and starts
 * LoginLoginAsyncTask, and constant 6 starts the Facebook flow. For Facebook, boolean 2 is set
 * true and FacebookFacade authorizes and fetches the profile. successLogin copies the profile into
 * an XFacebookInfo and starts LoginLoginFacebookAsyncTask, while failure and cancel reset boolean
 * 2.
 */
package com.obtatra.punchcard.x.screen;

import android.os.Bundle;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XFacebookInfo;
import com.obtatra.punchcard.x.facebook.FacebookFacade;
import com.obtatra.punchcard.x.facebook.FacebookInfo;
import com.obtatra.punchcard.x.facebook.OnFacebookLoginCompleteListener;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

public class Login extends Screen implements OnFacebookLoginCompleteListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
    	setContentView(R.layout.xlogin);
    	
		LoginAsyncTask loginasynctask = new LoginAsyncTask();
		
		loginasynctask.execute();
    }
	
	public void modified(int constant)
	{
		switch (constant)
		{
		case 1:
			
			screen(true);
			
			break;
		
		case 204:
			String username = Controller.querySTRING(201);
			String password = Controller.querySTRING(202);			
			
			LoginLoginAsyncTask loginloginasynctask = new LoginLoginAsyncTask(username, password);
			
			loginloginasynctask.execute();
			
			break;
			
		case 6:
			loginwithfacebook();
			break;
		}
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	private void loginwithfacebook()
	{
		try
		{
			Controller.instance.requestBOOL(2, true);
			FacebookFacade facebookfacade = FacebookFacade.getInstance();
			// The screen serves as both the dialog's activity and the listener; callbacks reach it
			// through FacebookLoginListener and MeRequestListener.
			facebookfacade.show(this, this);
		}
		catch (Exception x)
		{
			DBG.m(x);
		}
	}

	@Override
	public void successLogin(final FacebookInfo facebookinfo) {
		// AsyncTask.execute must be called on the UI thread, which is why the copy and the task
		// start are posted.
		Runnable runnable = new Runnable() {
			public void run() {
				XFacebookInfo xfacebookinfo = new XFacebookInfo(facebookinfo.getFacebookId());
				xfacebookinfo.setEmail(facebookinfo.getEmail());
				xfacebookinfo.setGender(facebookinfo.getGender());
				xfacebookinfo.setLink(facebookinfo.getLink());
				xfacebookinfo.setName(facebookinfo.getName());

				LoginLoginFacebookAsyncTask loginloginfacebookasynctask = new LoginLoginFacebookAsyncTask(
						xfacebookinfo);

				loginloginfacebookasynctask.execute();
			}
		};

		runOnUiThread(runnable);
	}

	@Override
	public void failedLogin() {
		// Posted to the UI thread like successLogin, since the profile callback comes from the
		// request runner's thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// Sets Controller int 4 to 4, the same value LoginLoginAsyncTask sets when a
				// password login fails.
				Controller.instance.requestINT(4,
						4);
				Controller.instance.requestBOOL(2, false);
			}
		});
	}

	@Override
	public void loginCancelled() {
		// No message is shown on cancel
		DBG.m("FACEBOOK CANCELLED");
		// Clears the boolean 2 that loginwithfacebook set true.
		Controller.instance.requestBOOL(2, false);

	}
	
}
