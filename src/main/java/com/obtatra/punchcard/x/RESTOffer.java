/*
 * Holds the static parsers shared by offer requests: interpretOFFER turns one offer JSON object
 * into an XOffer, and interpretDEEPLINK reads an optional deeplink object from a message.
 * RESTOffers calls interpretOFFER for each offer it receives.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import org.json.JSONObject;

public class RESTOffer extends REST {

	private XOffer xoffer;
	private final String url = null;

	RESTOffer(final String token, final String offerid) {
	}
	
	XOffer getOffer() {
		return xoffer;
	}
	
	@Override protected String getURL() {
		return url;
	}
	
	@Override protected void interpret(final JSONObject jsonobject) throws InvalidResponseException {
	}
	
	/**
	 * Every field except category is required, so a missing key or an uncoercible type throws
	 * straight out to the caller, which in RESTOffers rejects the whole response.
	 */
	static XOffer interpretOFFER(final JSONObject offer) throws Exception {
		final String id = offer.getString("id");
		final int type = offer.getInt("type");
		final String name = offer.getString("name");
		final String date = offer.getString("date");
		final String address = offer.getString("address");
		final String summary = offer.getString("summary");
		final String subtext = offer.getString("subtext");
		final String timeremaining = offer.getString("time_remaining");
		final String redtext = offer.getString("red_text");
		// category stays null when the key is absent or cannot be read; a bad value is only
		// logged, so the offer is still built.
		String category = null;
		try {
			if (offer.has("category")) {
				category = offer.getString("category");
			}
		} catch (Exception x) {
			DBG.m("OFFER HAS BAD CATEGORY");
		}
		final boolean read = offer.getBoolean("read");
		final String url = offer.getString("url");
		final XOffer xoffer = new XOffer(id);
		xoffer.setType(type);
		xoffer.setName(name);
		xoffer.setDate(date);
		xoffer.setAddress(address);
		xoffer.setSummary(summary);
		xoffer.setSubtext(subtext);
		xoffer.setTimeRemaining(timeremaining);
		xoffer.setRedText(redtext);
		xoffer.setCategory(category);
		xoffer.setRead(read);
		xoffer.setURL(url);
		return xoffer;
	}
	
	static final XDeepLink interpretDEEPLINK(final JSONObject message) throws Exception {
		// Without a "deeplink" key the shared XDeepLink.EMPTY is returned instead of null; when
		// the key exists, both "tp" and "id" are required.
		XDeepLink xdeeplink = XDeepLink.EMPTY;
		if (message.has("deeplink")) {
			final JSONObject deeplink = message.getJSONObject("deeplink");
			final String type = deeplink.getString("tp");
			final String id = deeplink.getString("id");
			xdeeplink = new XDeepLink(type, id);
		}
		return xdeeplink;
	}
	
}
