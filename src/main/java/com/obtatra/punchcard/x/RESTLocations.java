/*
 * Builds a location search request from a token, a GEO value and an XLocationQuery, then parses
 * the response's "body" array into XLocation objects. The constructor adds only the filters that
 * are set, so the query holds token and geo plus whichever of onlycarded, q, cz, category and
 * subcategory apply. interpret refills one list on each call, using RESTLocation.interpretLOCATION
 * for every entry, and getLocations returns that same list.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;
import jargon.x.android.Util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RESTLocations extends REST {

	/**
	 * Final and cleared at the start of each interpret, so a caller holding the list from
	 * getLocations sees its contents replaced by the next parse.
	 */
	private final List<XLocation> locations = new LinkedList<XLocation>();
	
	private final String method = "find";
	private final String url;
	
	RESTLocations(final String token, final GEO geo, final XLocationQuery xlocationquery) {
		String _url = "";
		try {
			List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
			// The token is optional here: a null token leaves the parameter out of the query
			// entirely.
			if (token != null) {
				querynamevaluepairs.add(new BasicNameValuePair("token", token));
			}
			// geo is required; a null geo throws inside the try, which logs it and leaves the URL
			// empty.
			querynamevaluepairs.add(new BasicNameValuePair("geo", geo.toString()));
			// Only the value 1 adds onlycarded=1; 0 or any other number leaves it out.
			if (xlocationquery.onlycarded == 1) {
				querynamevaluepairs.add(new BasicNameValuePair("onlycarded", "1"));
			}
			// Text filters that Util.isBlank reports as blank are left out of the query instead of
			// being sent empty.
			if (!Util.isBlank(xlocationquery.q)) {
				querynamevaluepairs.add(new BasicNameValuePair("q", xlocationquery.q));
			}
			if (!Util.isBlank(xlocationquery.cz)) {
				querynamevaluepairs.add(new BasicNameValuePair("cz", xlocationquery.cz));
			}
			if (!Util.isBlank(xlocationquery.category)) {
				querynamevaluepairs.add(new BasicNameValuePair("category", xlocationquery.category));
			}
			if (!Util.isBlank(xlocationquery.subcategory)) {
				querynamevaluepairs.add(new BasicNameValuePair("subcategory", xlocationquery.subcategory));
			}
			final String query = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");
			_url = "https://api.service.example/api/v4/find/?" + query;
		} catch (Exception x) {
			DBG.m(x);
		}
		url = _url;
	}
	
	List<XLocation> getLocations() {
		return locations;
	}
	
	@Override protected String getURL() {
		return url;
	}
	
	@Override protected void interpret(final JSONObject jsonobject) throws InvalidResponseException {
		try {
			locations.clear();
			final JSONArray body = jsonobject.getJSONArray("body");
			for (int n = 0; n < body.length(); n++) {
				JSONObject location = null;
				try {
					location = body.getJSONObject(n);
					final XLocation xlocation = RESTLocation.interpretLOCATION(location);
					locations.add(xlocation);
				} catch (JSONException x) {
					DBG.m("WARNING: INVALID LOCATION " + location);
				}
			}
		} catch (Exception x) {
			DBG.m(x);
			throw new InvalidResponseException();
		}
	}
	
}
