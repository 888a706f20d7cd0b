/*
 * Sends an email and password to the manual-login endpoint and keeps the response's "body" string
 * as the user token. The credentials are carried in the list returned by getParameters, not in the
 * URL query.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RESTLogin extends REST {

	private final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	private String usertoken;
	
	private final String method = "manuallogin";
	private final String url;
	
	RESTLogin(final String username, final String password) {
		String _url = "";
		try {
			_url = "https://api.service.example/api/v4/manuallogin/";
			parameters.add(new BasicNameValuePair("email", username));
			parameters.add(new BasicNameValuePair("password", password));
		} catch (Exception x) {
			DBG.m(x);
		}
		url = _url;
	}
	
	@Override protected String getURL() {
		return url;
	}
	
	@Override protected List<NameValuePair> getParameters() {
		return parameters;
	}
	
	public String getUserToken() {
		return usertoken;
	}
	
	@Override protected void interpret(final JSONObject jsonobject) throws InvalidResponseException {
		try {
			// A missing or unreadable "body" becomes InvalidResponseException and leaves usertoken
			// unchanged, so getUserToken still returns null after a first failed parse.
			usertoken = jsonobject.getString("body");
		} catch (Exception x) {
			DBG.m(x);
			throw new InvalidResponseException();
		}
	}
	
}
