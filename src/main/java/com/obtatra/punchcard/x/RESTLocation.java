/*
 * Holds the parser that turns one location JSON object, with its nested card, into an XLocation;
 * RESTLocations calls interpretLOCATION for every entry of its result array. Because the method is
 * static, callers use it without building a request object.
 */
package com.obtatra.punchcard.x;

import org.json.JSONObject;

public class RESTLocation extends REST {

	private XLocation xlocation;
	private final String url = null;

	RESTLocation(final String token, final String locationid) {
	}
	
	XLocation getLocation() {
		return xlocation;
	}
	
	@Override protected String getURL() {
		return url;
	}
	
	@Override protected void interpret(final JSONObject jsonobject) throws InvalidResponseException {
	}
	
	/**
	 * Every field except latitude and longitude is required: getString, getJSONObject and
	 * getBoolean throw JSONException when a key is missing. RESTLocations then skips that entry.
	 * optDouble instead yields NaN for a missing coordinate, so the cast float is NaN rather than
	 * an error.
	 */
	static XLocation interpretLOCATION(final JSONObject location) throws Exception {
		final String id = location.getString("id");
		final String points = location.getString("points");
		final String promo = location.getString("promo");
		final String name = location.getString("name");
		final String street = location.getString("street");
		final String city = location.getString("city");
		final String state = location.getString("state");
		final String categorytext = location.getString("category_text");
		final String feedaddress = location.getString("feed_address");
		final String subtext = location.getString("subtext");
		final String category = location.getString("category");
		final float latitude = (float)location.optDouble("latitude");
		final float longitude = (float)location.optDouble("longitude");
		final String distance = location.getString("distance");
		// The nested "card_info" object is parsed by RESTCard.interpretCARD, then given the
		// location's coordinates so the card carries the same position as its location.
		final XCard xcard = RESTCard.interpretCARD(location.getJSONObject("card_info"));
		xcard.setLatitude(latitude);
		xcard.setLongitude(longitude);
		final boolean cardrequested = location.getBoolean("card_requested");
		final XLocation xlocation = new XLocation(id);
		xlocation.setPoints(points);
		xlocation.setPromo(promo);
		xlocation.setName(name);
		xlocation.setStreet(street);
		xlocation.setCity(city);
		xlocation.setState(state);
		xlocation.setCategoryText(categorytext);
		xlocation.setFeedAddress(feedaddress);
		xlocation.setSubText(subtext);
		xlocation.setCategory(category);
		xlocation.setLatitude(latitude);
		xlocation.setLongitude(longitude);
		xlocation.setDistance(distance);
		xlocation.setXCard(xcard);
		xlocation.setCardRequested(cardrequested);
		return xlocation;
	}
	
}
