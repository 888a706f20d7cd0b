/*
 * Registers a device for a user token using the id, type and version held in an XDevice. The
 * device fields go both into the URL query and into the list returned by getParameters, while the
 * token appears only in the query.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RESTRegisterDevice extends REST {

	private XUploadResponse xuploadresponse;
	private final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	
	private final String method = "registerdevice";
	private final String url;
	
	RESTRegisterDevice(final String token, final XDevice xdevice) {
		String _url = "";
		try {
			final String deviceid = xdevice.id;
			final String devicetype = xdevice.type;
			final String deviceversion = xdevice.version;
			// The query holds four pairs but parameters only three: token is left out of
			// parameters.
			List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
			querynamevaluepairs.add(new BasicNameValuePair("token", token));
			querynamevaluepairs.add(new BasicNameValuePair("device_id", deviceid));
			querynamevaluepairs.add(new BasicNameValuePair("device_type", devicetype));
			querynamevaluepairs.add(new BasicNameValuePair("device_version", deviceversion));
			final String query = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");
			_url = "https://api.service.example/api/v4/registerdevice/?" + query;
			parameters.add(new BasicNameValuePair("device_id", deviceid));
			parameters.add(new BasicNameValuePair("device_type", devicetype));
			parameters.add(new BasicNameValuePair("device_version", deviceversion));
		} catch (Exception x) {
			// On failure the URL stays empty, and since parameters is filled only after the URL is
			// built, it stays empty too.
			DBG.m(x);
		}
		url = _url;
	}
	
	XUploadResponse getXUploadResponse() {
		return xuploadresponse;
	}
	
	@Override protected String getURL() {
		return url;
	}
	
	@Override protected List<NameValuePair> getParameters() {
		return parameters;
	}
	
	@Override protected void interpret(final JSONObject jsonobject) throws InvalidResponseException {
	}
	
}
