/*
 * Fetches the user's card locations. The URL carries the token and geo as a form-encoded query,
 * and interpret parses each element of the body array with RESTLocation.interpretLOCATION into the
 * locations list.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RESTCards extends REST {
	private final String method;
	private final String url;
	/**
	 * Returned as is by getLocations(), so callers see the live list that the next interpret
	 * clears.
	 */
	private final List<XLocation> locations = new LinkedList<XLocation>();

	RESTCards(String token,GEO geo) {
		super();
		method = "mycards";
		String _url = "";
		try {
			List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
			querynamevaluepairs.add(new BasicNameValuePair("token",token));
			querynamevaluepairs.add(new BasicNameValuePair("geo",geo.toString()));
			String query = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");
			_url = "https://api.stampservice.example/api/v4/"+method+"/?"+query;
		} catch(Exception x) {
			DBG.m(x);
		}
		url = _url;
	}
	List<XLocation> getLocations() {
		return locations;
	}
	@Override
	protected String getURL() {
		return url;
	}
	@Override
	protected void interpret(JSONObject jsonobject) throws InvalidResponseException {
		try {
			// Clearing first keeps a repeated call from appending duplicates; if an element fails
			// to parse, the entries before it stay in the list.
			locations.clear();

			JSONArray body = jsonobject.getJSONArray("body");
			for(int n=0;n<body.length();n++) {
				JSONObject location = body.getJSONObject(n);
				XLocation xlocation = RESTLocation.interpretLOCATION(location);
				locations.add(xlocation);
			}
		} catch(Exception x) {
			DBG.m(x);
			throw new InvalidResponseException();
		}
	}
}
