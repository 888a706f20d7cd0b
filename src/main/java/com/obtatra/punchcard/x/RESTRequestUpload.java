/*
 * Asks the server for an upload token for a card and parses the reply. The constructor puts the
 * card id and session token into the URL's UTF-8 encoded query, and puts geo, qck, ick and id into
 * the parameter list the REST base class sends. interpret reads body.upload_token into an
 * XUploadResponse and adds the optional top-level "webview" string. getXUploadResponse returns
 * null until interpret succeeds.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RESTRequestUpload extends REST {
	
	private final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	private final String url;
	private final String method = "requestupload";

	RESTRequestUpload (final String token, final RequestUpload requestuploaddata) {
		String localurl = "";
		try {
			final String id = requestuploaddata.cardid;
			final String geo = requestuploaddata.getGEO().toString();
			final String qck = requestuploaddata.getQCK();
			final String ick = requestuploaddata.getICK();

		    List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
		    querynamevaluepairs.add(new BasicNameValuePair("id", id));
		    querynamevaluepairs.add(new BasicNameValuePair("token", token));
			// Form encoding in list order: id "12" and token "a b" give "id=12&token=a+b".
			final String query = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");

			localurl = "https://api.service.example/api/v4/requestupload/?" + query;
			parameters.add(new BasicNameValuePair("geo", geo));
		    parameters.add(new BasicNameValuePair("qck", qck));
		    parameters.add(new BasicNameValuePair("ick", ick));
		    // The card id goes out twice, in the query and in the body.
		    parameters.add(new BasicNameValuePair("id", id));

		} catch (Exception x) {
			DBG.logThrowable(x);
		}
		url = localurl;
	}
	
	private XUploadResponse xuploadresponse = null;
	
	XUploadResponse getXUploadResponse () {
		return xuploadresponse;
	}

	@Override
	protected String getURL() {
		return url;
	}

	@Override
	protected void interpret(JSONObject jsonobject) throws InvalidResponseException {
		try {
			JSONObject body = jsonobject.getJSONObject("body");
			String uploadtoken = body.getString("upload_token");
			xuploadresponse = new XUploadResponse(uploadtoken);
			// "webview" is read from the top-level object, not from "body", and is left unset when
			// absent.
			if (jsonobject.has("webview")) {
				String webview = jsonobject.getString("webview");
				xuploadresponse.setWebView(webview);
			}
		} catch (Exception x) {
			DBG.logThrowable(x);
			throw new InvalidResponseException();
		} 
	}

	@Override
	protected List<NameValuePair> getParameters () {
		return parameters;
	}


}
