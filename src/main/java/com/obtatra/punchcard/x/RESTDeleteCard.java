/*
 * Deletes one card. The token and card_id go into the URL query, and card_id is also kept as the
 * form body that getParameters() supplies to post().
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RESTDeleteCard extends REST {
	private final String method;
	private final String url;
	private final List<NameValuePair> parameters = new ArrayList<NameValuePair>();

	RESTDeleteCard(String token,String cardid) {
		super();
		method = "delete-card";
		String _url = "";
		try {
			List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
			querynamevaluepairs.add(new BasicNameValuePair("token",token));
			querynamevaluepairs.add(new BasicNameValuePair("card_id",cardid));
			String query = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");
			_url = "https://api.stampservice.example/api/v4/"+method+"/?"+query;
			
			// Only card_id goes in the form body; the token travels in the query alone.
			parameters.add(new BasicNameValuePair("card_id",cardid));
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
	 * The reply is not read beyond the base class's success check, so a success reply is all the
	 * call needs.
	 */
	@Override
	protected void interpret(JSONObject jsonobject) throws InvalidResponseException {
	}
}
