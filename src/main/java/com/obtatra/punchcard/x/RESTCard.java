/*
 * Fetches one card's details. The constructor bakes id, token and geo into a query URL, the base
 * request runs against it, and interpret turns the card_info object into an XCard that getCard()
 * returns. The static helpers parse the nested ad unit and three punch lists, each of which is
 * optional and has an empty default.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RESTCard extends REST {
	private final String method;
	private final String url;
	/**
	 * Null until interpret succeeds; a failed parse leaves the previous value in place.
	 */
	private XCard xcard;

	/**
	 * URLEncodedUtils form-encodes the pairs in UTF-8, so an id of "a b" becomes id=a+b. If
	 * anything throws here, for example a null geo, the error is logged and url is left empty.
	 */
	RESTCard(String token,String id,GEO geo) {
		super();
		method = "cardinfo";
		String _url = "";
		try {
			List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
			querynamevaluepairs.add(new BasicNameValuePair("id",id));
			querynamevaluepairs.add(new BasicNameValuePair("token",token));
			querynamevaluepairs.add(new BasicNameValuePair("geo",geo.toString()));
			String query = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");
			_url = "https://api.stampservice.example/api/v4/"+method+"/?"+query;
		} catch(Exception x) {
			DBG.m(x);
		}
		url = _url;
	}
	XCard getCard() {
		return xcard;
	}
	@Override
	protected String getURL() {
		return url;
	}
	/**
	 * Any missing or mistyped field anywhere in card_info is logged and reported as
	 * InvalidResponseException.
	 */
	@Override
	protected void interpret(JSONObject jsonobject) throws InvalidResponseException {
		try {
			JSONObject cardinfo = jsonobject.getJSONObject("card_info");
			xcard = interpretCARD(cardinfo);
		} catch(Exception x) {
			DBG.m(x);
			throw new InvalidResponseException();
		}
	}
	/**
	 * Every scalar field is required and read before the XCard is built, so a failure leaves no
	 * half-filled card. Only ad_unit and the three punch arrays may be absent.
	 */
	static XCard interpretCARD(JSONObject cardinfo) throws Exception {
		String id = cardinfo.getString("id");
		String url = cardinfo.getString("url");
		XADUnit xadunit = interpretADUNIT(cardinfo);
		String name = cardinfo.getString("name");
		String street = cardinfo.getString("street");
		String city = cardinfo.getString("city");
		String state = cardinfo.getString("state");
		String expires = cardinfo.getString("expires");
		String details = cardinfo.getString("details");
		int maxpunches = cardinfo.getInt("max_punches");
		XPunchDetail[] punchescomplete = interpretPUNCHDETAILS(cardinfo,"punches_complete");
		XPunchDetail[] punchesincomplete = interpretPUNCHDETAILS(cardinfo,"punches_incomplete");
		XPunchDetail[] punchesdeclined = interpretPUNCHDETAILS(cardinfo,"punches_declined");
		String cardvalue = cardinfo.getString("card_value");
		boolean exceededstamps = cardinfo.getBoolean("exceeded_stamps");
		boolean inrange = cardinfo.getBoolean("in_range");
		int daysforexpirenotice = cardinfo.getInt("days_for_expire_notice");

		XCard xcard = new XCard(id);
		xcard.setURL(url);
		xcard.setXADUnit(xadunit);
		xcard.setName(name);
		xcard.setStreet(street);
		xcard.setCity(city);
		xcard.setState(state);
		xcard.setExpires(expires);
		xcard.setDetails(details);
		xcard.setMaxPunches(maxpunches);
		xcard.setPunchesComplete(punchescomplete);
		xcard.setPunchesIncomplete(punchesincomplete);
		xcard.setPunchesDeclined(punchesdeclined);
		xcard.setCardValue(cardvalue);
		xcard.setExceededStamps(exceededstamps);
		xcard.setInRange(inrange);
		xcard.setDaysForExpireNotice(daysforexpirenotice);

		return xcard;
	}

	/**
	 * Without an ad_unit key, the shared XADUnit.EMPTY is returned rather than null; when the key
	 * is present, both url and animated_transition are required.
	 */
	static XADUnit interpretADUNIT(JSONObject cardinfo) throws Exception {
		XADUnit xadunit = XADUnit.EMPTY;
		if(cardinfo.has("ad_unit")) {
			JSONObject adunit = cardinfo.getJSONObject("ad_unit");
			String url = adunit.getString("url");
			boolean animatedtransition = adunit.getBoolean("animated_transition");
			xadunit = new XADUnit(url,animatedtransition);
		}
		return xadunit;
	}

	/**
	 * Returns a zero-length array when the key is absent. Otherwise it builds one XPunchDetail per
	 * element, in the same order, and each element needs both date and value. The qualifier names
	 * the list, such as punches_declined.
	 */
	static XPunchDetail[] interpretPUNCHDETAILS(JSONObject cardinfo,String qualifier) throws Exception {
		XPunchDetail[] xpunchdetails = new XPunchDetail[0];
		if(cardinfo.has(qualifier)) {
			JSONArray punchdetails = cardinfo.getJSONArray(qualifier);
			xpunchdetails = new XPunchDetail[punchdetails.length()];
			for(int n=0;n<punchdetails.length();n++) {
				JSONObject punchdetail = punchdetails.getJSONObject(n);
				String date = punchdetail.getString("date");
				String value = punchdetail.getString("value");
				xpunchdetails[n] = new XPunchDetail(date,value);
			}
		}
		return xpunchdetails;
	}
}
