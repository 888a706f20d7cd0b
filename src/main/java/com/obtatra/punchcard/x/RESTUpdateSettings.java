/*
 * Turns an XSettings object into the form parameters of a settings update call, with the session
 * token as the only query value. Flags become "on" or "off", frequencies are converted by
 * XSettings.encode, and the email address is passed as is. interpret stores nothing from the
 * reply.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RESTUpdateSettings extends REST {
	
	private final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	private final String url;
	private final String method = "updatesettings";
	
	RESTUpdateSettings (final String token, final XSettings xsettings) {
		// Every XSettings read and encode runs before any parameter is added, so a failure leaves
		// the URL empty and the parameter list empty rather than half filled.
		String localurl = "";
		try {
			boolean pe = xsettings.isPushEnabled();
			int pf = xsettings.getPushFrequency();
			boolean ee = xsettings.isEmailEnabled();
			int ef = xsettings.getEmailFrequency();
			String ea = xsettings.getEmailAddress();
			// For example, push enabled and email disabled give pushenabled=on and
			// emailenabled=off.
			String pushenabled = (pe ? "on" : "off");
			String pushfrequency = XSettings.encode(pf);
			String emailenabled = (ee ? "on" : "off");
			String emailfrequency = XSettings.encode(ef);
			String emailaddress = ea;

		    List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
		    querynamevaluepairs.add(new BasicNameValuePair("token", token));
			final String query = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");
			// The token travels only in the query; the settings travel only as body parameters.
			localurl = "https://api.service.example/api/v4/updatesettings/?" + query;
			parameters.add(new BasicNameValuePair("pushenabled", pushenabled));
			parameters.add(new BasicNameValuePair("pushfrequency", pushfrequency));
			parameters.add(new BasicNameValuePair("emailenabled", emailenabled));
			parameters.add(new BasicNameValuePair("emailfrequency", emailfrequency));
			parameters.add(new BasicNameValuePair("emailaddress", emailaddress));
		} catch (Exception x) {
			DBG.logThrowable(x);
		}
		url = localurl;
	}	
	

	@Override
	protected String getURL() {
		return url;
	}

	@Override
	protected void interpret(JSONObject jsonobject)
			throws InvalidResponseException {
	}

	@Override
	protected List<NameValuePair> getParameters() {
		return parameters;
	}

}
