/*
 * Singleton wrapper over the Facebook session taken from FacebookFacade, offering a session check,
 * login through the SDK's authorize dialog and posting a status to the user's feed. Public methods
 * catch every exception and pass it to DBG.m. Callers therefore learn login results only through
 * the Listener and never learn post results.
 */
package com.obtatra.punchcard.x;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.obtatra.punchcard.x.facebook.FacebookFacade;

import jargon.x.android.DBG;

public class XFacebook {
	
	public static interface Listener {
		
		public void facebookError(int _errorcode);
		
		public void facebookCancel();
		
		public void facebookAuthorizationCompleted();
		
	}
	
	/**
	 * Created when the class loads, so FacebookFacade has to supply a session by then.
	 */
	public static final XFacebook instance = new XFacebook();
	
	private final Facebook facebook;
	
	public boolean isLoggedIn() {
		boolean isloggedin = false;
		try {
			isloggedin = facebook.isSessionValid();
		} catch (Exception x) {
			DBG.m(x);
		}
		return isloggedin;
	}
	

	public void login(final Activity _activity, final Listener _listener) {
		try {
			_login(_activity,_listener);
		} catch (Exception x) {
			DBG.m(x);
		}
	}
	
	public void post(final String _status)  {
		try {
			_post(_status);
		} catch (Exception x) {
			DBG.m(x);
		}
	}
	
	//
	// PRIVATE
	//

	private XFacebook() {
		super();
		facebook = FacebookFacade.getInstance().getSession();
	}
	
	private void _login(final Activity _activity, final Listener _listener) throws Exception {
		// Each callback checks _listener for null, so login may be called without a listener.
		final Facebook.DialogListener dialoglistener = new Facebook.DialogListener() {
			@Override
			public void onComplete(final Bundle _bundle) {
				try {
					DBG.m("Facebook.DialogListener.onComplete "+_bundle);
				} catch (Exception x) {
					DBG.m(x);
				}
				if (_listener != null) {
					_listener.facebookAuthorizationCompleted();
				}
			}
			
			@Override
			public void onFacebookError(final FacebookError _facebookerror) {
				if (_listener != null) {
					_listener.facebookError(_facebookerror.getErrorCode());
				}
			}
			
			@Override
			public void onError(final DialogError _error) {
				if (_listener != null) {
					// Dialog errors carry no Facebook error code, so 0 is reported instead.
					_listener.facebookError(0);
				}
			}
			
			@Override
			public void onCancel() {
				if (_listener != null) {
					_listener.facebookCancel();
				}
			}
		};
		facebook.authorize(_activity,PC.FACEBOOKPERMISSIONS,-1,dialoglistener);
	}
	
	private void _post(final String _status) throws Exception {
		// The request runs on a new daemon thread, so the caller is not blocked and the thread
		// does not keep the process alive; a failure only reaches DBG.m.
		final Runnable post = new Runnable() {
			@Override
			public void run() {
				try {
					final Bundle bundle = new Bundle();
					bundle.putString("message", _status);
					facebook.request("me/feed",bundle,"POST");
				} catch (Exception x) {
					DBG.m(x);
				}
			}
		};
		final Thread thread = new Thread(post,"XFacebook.post");
		thread.setDaemon(true);
		thread.start();
	}
	
}
