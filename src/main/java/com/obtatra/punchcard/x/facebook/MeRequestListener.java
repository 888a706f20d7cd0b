/*
 * Turns the JSON body of the me request into a FacebookInfo and reports it to the login listener
 * given at construction. Parsing and notification both happen in onComplete, on the thread the
 * request runner calls back on. Transport failures fall through to the base class, which only logs
 * them.
 */
package com.obtatra.punchcard.x.facebook;

import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import jargon.x.android.DBG;

import org.json.JSONException;
import org.json.JSONObject;

public class MeRequestListener extends FacebookRequestListener {
	private OnFacebookLoginCompleteListener mListener;
	
	public MeRequestListener(OnFacebookLoginCompleteListener nextListener) {
		mListener = nextListener;
	}

	private static FacebookInfo parseRequest(String response) {
		try {
			DBG.m("MeRequestOnComplete : " +response);
			JSONObject json = Util.parseJson(response);
			
			// Each getString throws JSONException when its key is absent, so a profile without an
			// email, for example, returns null rather than a partial FacebookInfo.
			String id = json.getString("id");
			String name = json.getString("name");
			String gender = json.getString("gender");
			String link = json.getString("link");
			String email = json.getString("email");

			FacebookInfo info = new FacebookInfo();
			info.setFacebookId(id);
			info.setName(name);
			info.setGender(gender);
			info.setLink(link);
			info.setEmail(email);
			
			return info;

		} catch (JSONException e) {
			DBG.m("JSONException: " + e.getMessage());
		} catch (FacebookError e) {
			DBG.m("FacebookError: " + e.getMessage());
		}

		return null;
	}

	@Override
	public void onComplete(String response, Object state) {
		FacebookInfo info = parseRequest(response);
		
		if(info != null) {
			//Notify the next step of the sign in.
			mListener.successLogin(info);
		} else {
			mListener.failedLogin();
		}
	}

}
