/*
 * Fetches the prize gallery for a user token with its own GET routine so the content type can be
 * checked before parsing. A 200 answer of HTML is not parsed; the gallery just keeps the request
 * URL. Any other 200 body is decoded as JSON, checked by assertresponse and passed to interpret.
 * Non-200 statuses become IOException, and the HTTP client is shut down after every attempt.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RESTPrizeGallery extends REST {

	private XPrizeGallery xprizegallery;
	
	private final String method = "prize-gallery";
	private final String url;
	
	RESTPrizeGallery(final String token) {
		String _url = "";
		try {
			List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
			querynamevaluepairs.add(new BasicNameValuePair("token", token));
			final String query = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");
			_url = "https://api.service.example/api/v4/prize-gallery/?" + query;
		} catch (Exception x) {
			DBG.m(x);
		}
		url = _url;
	}
	
	XPrizeGallery getXPrizeGallery() {
		return xprizegallery;
	}
	
	@Override protected String getURL() {
		return url;
	}
	
	@Override void get() throws IOException, InvalidResponseException, FailedResponseException {
		// The client from newClient serves this single request and is shut down in the finally
		// block.
		final DefaultHttpClient client = newClient();	
		try {
    		final URI uri = new URI(getURL());
    		DBG.m("REST.get " + uri.getPath());
    		final HttpGet get = new HttpGet(uri);
    		get.setHeader("User-Agent", XUtil.userAgent());
    		final HttpResponse response = client.execute(get);
    		final int statuscode = response.getStatusLine().getStatusCode();
    		switch (statuscode) {
    			case HttpStatus.SC_OK:
    				// an HTML answer is kept as a page URL instead of being parsed as JSON
    				if (isHTML(response)) {
    					// xprizegallery is assigned only on this HTML path.
    					xprizegallery = new XPrizeGallery();
    					xprizegallery.setURL(getURL());
    				} else {
    					final String jsonstring = decodeContent(response);
    					final JSONObject jsonobject = new JSONObject(jsonstring);
    					assertresponse(jsonobject);
    					interpret(jsonobject);
    				}
    				break;
    			default:
    				// Any status other than 200, including other 2xx codes such as 204, ends as
    				// IOException carrying the reason phrase.
    				throw new IOException(response.getStatusLine().getReasonPhrase());   			
    		}
		} catch (IOException x) {
			throw x;
		} catch (InvalidResponseException x) {
			throw x;
		} catch (FailedResponseException x) {
			throw x;
		} catch (Exception x) {
			DBG.m(x);
			throw new IOException();
		} finally {
			// Shutdown runs on every path, and its own failure is only logged so it cannot replace
			// an exception already being thrown.
			try {
				client.getConnectionManager().shutdown();
			} catch (Exception x) {
				DBG.m(x);
			}
		}
	}
	
	@Override protected void interpret(final JSONObject jsonobject) throws InvalidResponseException {
	}
	
    /**
     * Checks only the last Content-Type header and matches "text/html" anywhere in its value, so
     * "text/html; charset=UTF-8" counts as HTML. The match is case-sensitive, so "TEXT/HTML" does
     * not count, and a missing header or value means not HTML.
     */
    private static boolean isHTML(final HttpResponse response) {
    	boolean ishtml = false; 
    	try {
    		final Header contenttypeheader = response.getLastHeader("Content-Type");
    		if (contenttypeheader != null) {
    			final String value = contenttypeheader.getValue();
    			if (value != null) {
    				final int indexof = value.indexOf("text/html");
    				if (indexof >= 0) {
    					ishtml = true;
    				}
    			}
    		}
    	} catch (Exception x) {
    		DBG.m(x);
    	}
    	return ishtml;
    }
	
}
