/*
 * Describes a save-card call for the REST base class. The session token and card id go into the
 * URL's encoded query, and the card id is also the only body parameter. interpret reads nothing
 * from the reply, so no result is kept on the object.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RESTSaveCard extends REST {
	
	private final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	private final String url;
	private final String method = "save-card";

	RESTSaveCard (String token, final String cardid) {
		String localurl = "";
		try {
		    List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
		    querynamevaluepairs.add(new BasicNameValuePair("token", token));
		    querynamevaluepairs.add(new BasicNameValuePair("card_id", cardid));
		    // Form encoding in list order: token "t" and card id "7" give "token=t&card_id=7".
		    final String query = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");
			localurl = "https://api.service.example/api/v4/save-card/?" + query;
			parameters.add(new BasicNameValuePair("card_id", cardid));
		} catch (Exception x) {
			// On failure the URL stays empty and no parameter is added.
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
