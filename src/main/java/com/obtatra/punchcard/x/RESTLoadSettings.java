/*
 * Builds the load-settings request for a user token and turns the response's "body" object into an
 * XSettings. The constructor fixes the request URL once, with the token as an encoded query
 * parameter. interpret later reads five string fields, converts the two enabled flags and the two
 * frequencies, and stores the result for getXSettings, which returns null until a parse has
 * reached the point where the new XSettings is assigned.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RESTLoadSettings extends REST {

	private XSettings xsettings;
	
	private final String method = "loadsettings";
	private final String url;
	
	/**
	 * If building the query throws, the exception is passed to DBG.m and the URL stays the empty
	 * string, so construction itself never fails.
	 */
	RESTLoadSettings(final String token) {
		String _url = "";
		try {
			List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
			querynamevaluepairs.add(new BasicNameValuePair("token", token));
			final String query = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");
			_url = "https://api.service.example/api/v4/loadsettings/?" + query;
		} catch (Exception x) {
			DBG.m(x);
		}
		url = _url;
	}
	
	@Override protected String getURL() {
		return url;
	}
	
	public XSettings getXSettings() {
		return xsettings;
	}
	
	@Override protected void interpret(final JSONObject jsonobject) throws InvalidResponseException {
		try {
			final JSONObject body = jsonobject.getJSONObject("body");
			final String _pushenabled = body.getString("pushenabled");
			final String _pushfrequency = body.getString("pushfrequency");
			final String _emailenabled = body.getString("emailenabled");
			final String _emailfrequency = body.getString("emailfrequency");
			final String _emailaddress = body.getString("emailaddress");
			// Only a case-insensitive "on" counts as enabled: "ON" or "On" give true, while "off",
			// "1", "yes" or any other text give false.
			final boolean pushenabled = "on".equalsIgnoreCase(_pushenabled); 
			final int pushfrequency = XSettings.interpret(_pushfrequency);
			final boolean emailenabled = "on".equalsIgnoreCase(_emailenabled);
			final int emailfrequency = XSettings.interpret(_emailfrequency);
			final String emailaddress = _emailaddress;
			xsettings = new XSettings();
			xsettings.setPushEnabled(pushenabled);
			xsettings.setPushFrequency(pushfrequency);
			xsettings.setEmailEnabled(emailenabled);
			xsettings.setEmailFrequency(emailfrequency);
			xsettings.setEmailAddress(emailaddress);
		} catch (Exception x) {
			DBG.m(x);
			// A missing "body" or field, or a failure in XSettings.interpret, is reported as
			// InvalidResponseException; a failure before the assignment leaves xsettings holding
			// its previous value.
			throw new InvalidResponseException();
		}
	}
	
}
