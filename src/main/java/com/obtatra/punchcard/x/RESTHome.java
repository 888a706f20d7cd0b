/*
 * Loads the home screen data and caches it in one static RESTHomeRelaxed shared by every instance.
 * A non-forced get() returns the cached XHome without any request once an earlier call has filled
 * the cache. A forced get(), or one with an empty cache, runs the base request, whose interpret
 * parses body into an XHome and stores it. Missing required fields fail the whole parse, while bad
 * categories, last punch or settings degrade to partial or null values.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RESTHome extends REST {

	/**
	 * Static, so the cache outlives each request object and every RESTHome reads the same value.
	 */
	private static final RESTHomeRelaxed relaxed = new RESTHomeRelaxed();

	private final String method;
	private final String url;
	private final boolean forced;
	private XHome xhome;

	RESTHome(String token,boolean forced) {
		super();
		method = "home";
		String _url = "";
		try {
			List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
			querynamevaluepairs.add(new BasicNameValuePair("token",token));
			String query = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");
			_url = "https://api.stampservice.example/api/v4/"+method+"/?"+query;
		} catch(Exception x) {
			DBG.m(x);
		}
		this.forced = forced;
		url = _url;
	}
	XHome getHomeScreen() {
		return xhome;
	}
	@Override
	protected String getURL() {
		return url;
	}
	@Override
	void get() throws IOException, InvalidResponseException, FailedResponseException {
		// Because the base get() is skipped here, a cached result comes back without any status or
		// success check and without calling interpret.
		if(!forced && !relaxed.isEmpty()) {
			xhome = relaxed.getXHome();
		} else {
			super.get();
		}
	}
	@Override
	protected void interpret(JSONObject jsonobject) throws InvalidResponseException {
		try {
			JSONObject home = jsonobject.getJSONObject("body");
			xhome = interpretHOME(home);
			// The cache is updated only after a full parse, so a bad reply never replaces a good
			// cached home.
			relaxed.setXHome(xhome);
		} catch(Exception x) {
			DBG.m(x);
			throw new InvalidResponseException();
		}
	}
	/**
	 * thumbnail, name, location, points and ad_url are required; a missing one throws out to
	 * interpret, which reports InvalidResponseException.
	 */
	static XHome interpretHOME(JSONObject home) throws Exception {
		String thumbnail = home.getString("thumbnail");
		String name = home.getString("name");
		String location = home.getString("location");
		String points = home.getString("points");
		XHome.Punch lastpunch = interpretPUNCH(home);
		String adurl = home.getString("ad_url");
		XHome xhome = new XHome();
		xhome.setThumbnail(thumbnail);
		xhome.setName(name);
		xhome.setLocation(location);
		xhome.setPoints(points);
		xhome.setLastPunch(lastpunch);
		xhome.setAdURL(adurl);
		interpretCATEGORYS(xhome,home);


		XSettings xsettings = interpretSETTINGS(home);
		xhome.setSettings(xsettings);


		return xhome;
	}
	/**
	 * A JSON error here, including one from the subcategories, is logged and swallowed, so
	 * categories added before the bad element remain. For example, if the third entry lacks
	 * icon_id, xhome keeps the first two.
	 */
	static void interpretCATEGORYS(XHome xhome,JSONObject home) throws Exception {
			try {


		JSONArray categories = home.getJSONArray("categories");
		for(int n=0;n<categories.length();n++) {
			JSONObject category = categories.getJSONObject(n);
			String name = category.getString("name");
			String id = category.getString("id");
			int iconid = category.getInt("icon_id");
			XCategory xcategory = new XCategory(id);
			xcategory.setName(name);
			xcategory.setIconId(iconid);

			interpretSUBCATEGORYS(xcategory,category);

			xhome.categorys.add(xcategory);
		}
		} catch(org.json.JSONException e) {
			DBG.m("WARNING: BAD CATEGORYS FOR HOME");
		}
	}
	/**
	 * A missing subcategories key adds nothing; a JSON error here propagates to
	 * interpretCATEGORYS, which stops its loop at that category.
	 */
	static void interpretSUBCATEGORYS(XCategory _xcategory,JSONObject _category) throws Exception {
		if(_category.has("subcategories")) {
			JSONArray categories = _category.getJSONArray("subcategories");
			for(int n=0;n<categories.length();n++) {
				JSONObject category = categories.getJSONObject(n);
				String name = category.getString("name");
				String id = category.getString("id");
				int iconid = category.getInt("icon_id");
				XCategory xcategory = new XCategory(id);
				xcategory.setName(name);
				xcategory.setIconId(iconid);

				//Only TWO levels deep
				
				_xcategory.subcategorys.add(xcategory);
			}
		}
	}
	/**
	 * Returns null when last_punch is absent or JSON null, or when any of status, date, prize and
	 * location is missing, since that JSON error is caught and logged.
	 */
	static XHome.Punch interpretPUNCH(JSONObject home) throws Exception {
		XHome.Punch punch = null;
		try {


		boolean haslastpunch = home.has("last_punch");
		boolean lastpunchisnull = home.isNull("last_punch");
		if(haslastpunch && !lastpunchisnull) {
			JSONObject lastpunch = home.getJSONObject("last_punch");
			if(lastpunch != null) {
				String status = lastpunch.getString("status");
				String date = lastpunch.getString("date");
				String prize = lastpunch.getString("prize");
				String location = lastpunch.getString("location");
				punch = new XHome.Punch();
				punch.setStatus(status);
				punch.setDate(date);
				punch.setPrize(prize);
				punch.setLocation(location);
			}
		}
		} catch(org.json.JSONException e) {
			DBG.m("WARNING: BAD LASTPUNCH FOR HOME");
		}
		return punch;
	}
	/**
	 * Follows the same pattern as interpretPUNCH: it returns null when settings is absent, is JSON
	 * null, or lacks one of its five string fields.
	 */
	static XSettings interpretSETTINGS(JSONObject home) throws Exception {
		XSettings xsettings = null;
		try {


		boolean hassettings = home.has("settings");
		boolean settingsisnull = home.isNull("settings");
		if(hassettings && !settingsisnull) {
			JSONObject settings = home.getJSONObject("settings");
			if(settings != null) {
				String _pushenabled = settings.getString("pushenabled");
				String _pushfrequency = settings.getString("pushfrequency");
				String _emailenabled = settings.getString("emailenabled");
				String _emailfrequency = settings.getString("emailfrequency");
				String _emailaddress = settings.getString("emailaddress");
				// Any value other than "on", ignoring case, counts as disabled, so "ON" is true
				// while "off" and "yes" are false.
				boolean pushenabled = "on".equalsIgnoreCase(_pushenabled);
				int pushfrequency = XSettings.interpret(_pushfrequency);
				boolean emailenabled = "on".equalsIgnoreCase(_emailenabled);
				int emailfrequency = XSettings.interpret(_emailfrequency);
				String emailaddress = _emailaddress;
				xsettings = new XSettings();
				xsettings.setPushEnabled(pushenabled);
				xsettings.setPushFrequency(pushfrequency);
				xsettings.setEmailEnabled(emailenabled);
				xsettings.setEmailFrequency(emailfrequency);
				xsettings.setEmailAddress(emailaddress);
			}
		}
		} catch(org.json.JSONException e) {
			DBG.m("WARNING: BAD SETTINGS FOR HOME");
		}
		return xsettings;
	}
}
