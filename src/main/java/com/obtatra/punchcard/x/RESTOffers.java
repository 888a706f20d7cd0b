/*
 * Requests the offers for a user token and parses the response's "body" array into a list of offer
 * groups. Each array entry becomes one inner list, so a lone offer and a group of offers have the
 * same shape for callers. interpret clears and refills the same outer list that getOffers returns.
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

public class RESTOffers extends REST {

	/**
	 * Outer order follows the body array; each inner list holds either one offer or all offers of
	 * a group, in their array order.
	 */
	private final List<List<XOffer>> offers = new LinkedList<List<XOffer>>();
	
	private final String method = "offers";
	private final String url;

	RESTOffers(final String token) {
		String _url = "";
		try {
			List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
			querynamevaluepairs.add(new BasicNameValuePair("token", token));
			final String query = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");
			_url = "https://api.service.example/api/v4/offers/?" + query;
		} catch (Exception x) {
			DBG.m(x);
		}
		url = _url;
	}
	
	List<List<XOffer>> getOffers() {
		return offers;
	}
	
	@Override protected String getURL() {
		return url;
	}
	
	@Override protected void interpret(final JSONObject jsonobject) throws InvalidResponseException {
		try {
			offers.clear();
			final JSONArray body = jsonobject.getJSONArray("body");
			for (int n = 0; n < body.length(); n++) {
				final List<XOffer> xoffers = new LinkedList<XOffer>();
				// each entry is either a single offer or a group of offers
				final Object groupobject = body.get(n);
				// For example a body of [{A}, [{B}, {C}]] yields [[A], [B, C]].
				if (groupobject instanceof JSONObject) {
					final JSONObject offer = body.getJSONObject(n);
					final XOffer xoffer = RESTOffer.interpretOFFER(offer);
					xoffers.add(xoffer);
				} else {
					// Any entry that is not a JSON object is read as an array; a string or number
					// here makes getJSONArray throw, failing the whole response.
					final JSONArray group = body.getJSONArray(n);
					for (int g = 0; g < group.length(); g++) {
						final JSONObject offer = group.getJSONObject(g);
						final XOffer xoffer = RESTOffer.interpretOFFER(offer);
						xoffers.add(xoffer);
					}
				}
				offers.add(xoffers);
			}
		} catch (Exception x) {
			// One bad offer rejects the entire response, and offers may already hold the groups
			// parsed before it.
			DBG.m(x);
			throw new InvalidResponseException();
		}
	}
	
}
