/*
 * Registers a user with a multipart POST built from an XUser's fields, then keeps the token the
 * server sends back. The constructor copies the user's number (sent as "email"), password, names,
 * lowercased gender and birth date into form parameters and fixes the endpoint URL. post() turns
 * each parameter into a text part, adds a "userPhoto" part filled from load, executes the request
 * and, on HTTP 200, decodes the JSON, runs the inherited assertresponse check and passes the
 * result to interpret. interpret stores the "body" string, which getUserToken then returns.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RESTRegistration extends REST {

	private final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	private final String method = "manuallogin";
	private final String url;

	/**
	 * Every getter runs before the URL is set, so if one throws (a null gender fails at
	 * toLowerCase), the exception is only logged and url stays the empty string with no parameters
	 * added.
	 */
	RESTRegistration (XUser xuser) {
		String localurl = "";
		try {
			String username = xuser.getNumber();
			String password = xuser.getPassword();
			String firstname = xuser.getFirstName();
			String lastname = xuser.getLastName();
			String gender = xuser.getGender().toLowerCase();
			String birthday = xuser.getDOB();

			localurl = "https://api.service.example/api/v4/manuallogin/";
			parameters.add(new BasicNameValuePair("email", username));
		    parameters.add(new BasicNameValuePair("password", password));
			parameters.add(new BasicNameValuePair("firstname", firstname));
			parameters.add(new BasicNameValuePair("lastname", lastname));
			parameters.add(new BasicNameValuePair("gender", gender));
			parameters.add(new BasicNameValuePair("birthday", birthday));
			// The photo type is fixed for every registration and describes the "userPhoto" part
			// that post() attaches.
			parameters.add(new BasicNameValuePair("userPhotoType", "jpg"));

		} catch (Exception x) {
			DBG.logThrowable(x);
		}
		url = localurl;
	}

	@Override
    protected String getURL () {
        return url;
    }

	@Override
	protected List<NameValuePair> getParameters () {
		return parameters;
	}

	/**
	 * Stays null until a post() call reaches interpret and finds a "body" value, so read it only
	 * after post returns normally.
	 */
	private String usertoken = null;

	public String getUserToken () {
		return usertoken;
	}

	
	private static byte[] load (final File file) throws Exception {
		return new byte[0];
	}


	@Override
	void post () throws IOException,InvalidResponseException,FailedResponseException {
		// A new client is made for each call, and the finally block shuts its connection manager
		// down whether the request succeeds or throws.
		DefaultHttpClient httpclient = newClient();
		List<NameValuePair> namevaluepairs = getParameters();
		try {
			URI uri = new URI(url);
			DBG.logMessage("REST.post " + uri.getPath());
			HttpPost httppost = new HttpPost(uri);
			httppost.addHeader("User-Agent", XUtil.userAgent());
		    final MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			for (final NameValuePair nvp : namevaluepairs) {
				final String name = nvp.getName();
				final String value = nvp.getValue();
				final StringBody stringbody = new StringBody(value);
				entity.addPart(name, stringbody);
			}
			// read image data
			byte[] imagedata = load(null);
			// The part uses "userPhoto" as both its field name and its file name.
			ByteArrayBody imagedatabody = new ByteArrayBody(imagedata, "userPhoto");
			entity.addPart("userPhoto", imagedatabody);
			httppost.setEntity(entity);
			HttpResponse response = httpclient.execute(httppost);
			int statuscode = response.getStatusLine().getStatusCode();
			// Only 200 counts as success; any other status, including other 2xx codes, becomes an
			// IOException carrying the reason phrase.
			switch (statuscode) {
				case HttpStatus.SC_OK: {
					String content = decodeContent(response);
					JSONObject jsonobject = new JSONObject(content);
					assertresponse(jsonobject);
					interpret(jsonobject);
				} break;
				default: throw new IOException(response.getStatusLine().getReasonPhrase());
			}
		} catch (IOException x) {
			// The three declared exception types pass through unchanged; anything else, such as a
			// URISyntaxException or a JSON parse error, is logged and replaced by a bare
			// IOException.
			throw x;
		} catch (InvalidResponseException x) {
			throw x;
		} catch (FailedResponseException x) {
			throw x;
		} catch (Exception x) {
			DBG.logThrowable(x);
			throw new IOException();
		} finally {
			try {
				httpclient.getConnectionManager().shutdown();
			} catch (Exception x) {
				DBG.logThrowable(x);
			}
		}
	}

	@Override
	protected void interpret (JSONObject jsonobject) throws InvalidResponseException {
		try {
			// A missing "body" key becomes InvalidResponseException and leaves usertoken as it
			// was.
			usertoken = jsonobject.getString("body");
		} catch (Exception x) {
			DBG.logThrowable(x);
			throw new InvalidResponseException();
		}
	}


}
