/*
 * Requests a password reset for one account. The given username is sent under the key email, both
 * in the URL query and as the form body returned by getParameters().
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RESTForgotPassword extends REST {
	private final String method;
	private final String url;
	private final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	
	RESTForgotPassword(String username) {
		super();
		method = "forgotpassword";
		String _url = "";
		try {
			List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
			querynamevaluepairs.add(new BasicNameValuePair("email",username));
			String query = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");
			_url = "https://api.stampservice.example/api/v4/"+method+"/?"+query;
			
			parameters.add(new BasicNameValuePair("email",username));
		} catch(Exception x) {
			DBG.m(x);
		}
		url = _url;
	}
	@Override
	protected String getURL() {
		return url;
	}
	
	@Override
	protected List<NameValuePair> getParameters() {
		return parameters;
	}
	
	/**
	 * Nothing is read from the reply; a false success flag has already been turned into an
	 * exception before this runs.
	 */
	@Override
	protected void interpret(JSONObject jsonobject) throws InvalidResponseException {
	}
}
