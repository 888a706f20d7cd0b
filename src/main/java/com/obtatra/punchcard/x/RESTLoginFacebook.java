/*
 * Logs in with the data held in an XFacebookInfo and keeps the response's "body" string as the
 * user token. The constructor builds the same six name-value pairs twice: once encoded into the
 * URL query and once into the list returned by getParameters, so the values are present both in
 * the URL and as parameters. getUserToken returns null until interpret succeeds.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RESTLoginFacebook extends REST {

	private String usertoken;
	private final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	
	private final String method = "facebooklogin";
	private final String url;
	
	RESTLoginFacebook(final XFacebookInfo xfacebookinfo) {
		String _url = "";
		try {
			final String facebookid = xfacebookinfo.facebookid;
			final String name = xfacebookinfo.getName();
			final String gender = xfacebookinfo.getGender();
			final String link = xfacebookinfo.getLink();
			final String email = xfacebookinfo.getEmail();
			// Both lists hold the same keys in the same order; a field added to one and not the
			// other would make the URL and the parameters disagree.
			List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
			querynamevaluepairs.add(new BasicNameValuePair("facebook_id", facebookid));
			querynamevaluepairs.add(new BasicNameValuePair("name", name));
			querynamevaluepairs.add(new BasicNameValuePair("gender", gender));
			querynamevaluepairs.add(new BasicNameValuePair("link", link));
			querynamevaluepairs.add(new BasicNameValuePair("email", email));
			querynamevaluepairs.add(new BasicNameValuePair("app_id", "YOUR_FACEBOOK_APP_ID"));
			final String query = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");
			_url = "https://api.service.example/api/v4/facebooklogin/?" + query;
			parameters.add(new BasicNameValuePair("facebook_id", facebookid));
			parameters.add(new BasicNameValuePair("name", name));
			parameters.add(new BasicNameValuePair("gender", gender));
			parameters.add(new BasicNameValuePair("link", link));
			parameters.add(new BasicNameValuePair("email", email));
			parameters.add(new BasicNameValuePair("app_id", "YOUR_FACEBOOK_APP_ID"));
		} catch (Exception x) {
			// On any failure the URL stays empty and parameters also stays empty, because
			// parameters is filled only after the URL string has been built.
			DBG.m(x);
		}
		url = _url;
	}
	
	@Override protected String getURL() {
		return url;
	}
	
	@Override protected void interpret(final JSONObject jsonobject) throws InvalidResponseException {
		try {
			usertoken = jsonobject.getString("body");
		} catch (Exception x) {
			DBG.m(x);
			throw new InvalidResponseException();
		}
	}
	
	@Override protected List<NameValuePair> getParameters() {
		return parameters;
	}
	
	public String getUserToken() {
		return usertoken;
	}
	
}
