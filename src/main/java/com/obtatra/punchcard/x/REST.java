/*
 * Runs the app's JSON web calls. A subclass supplies the URL, optional form fields and an
 * interpret step, and post() or get() carry them through one pipeline. Each call makes its own
 * client, sends the app's User-Agent, accepts only HTTP 200, and decodes and parses the body as a
 * JSON object. The object is checked in assertresponse, and only then is interpret called.
 * Failures surface as IOException, InvalidResponseException or FailedResponseException, and the
 * client is shut down after every call.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

abstract class REST {

	/**
	 * 5120 bytes, used as read()'s chunk buffer size and as the starting capacity of its output.
	 */
	private static final int READ_SIZE = 5 *1024;

	/**
	 * Supplies the form body for post(); the default is an empty list, and get() never calls this.
	 */
	protected List<NameValuePair> getParameters() {
		return new ArrayList<NameValuePair>();
	}
	protected abstract String getURL();

	protected abstract void interpret(JSONObject jsonobject) throws InvalidResponseException;

	/**
	 * Only status 200 proceeds; any other code, even another 2xx, becomes an IOException carrying
	 * the reason phrase. The three declared exceptions pass through unchanged. Anything else, such
	 * as a URI syntax error or malformed JSON, is logged and becomes a bare IOException.
	 */
	void post() throws IOException, InvalidResponseException, FailedResponseException {
		DefaultHttpClient client = newClient();
		List<NameValuePair> namevaluepairs = getParameters();
		String url = getURL();
		try {
			URI uri = new URI(url);

			HttpPost post = new HttpPost(uri);
			post.setHeader("User-Agent", XUtil.userAgent());
			post.setEntity(new UrlEncodedFormEntity(namevaluepairs));
			HttpResponse response = client.execute(post);
			int statuscode = response.getStatusLine().getStatusCode();
			switch(statuscode) {
			case HttpStatus.SC_OK:
				String content = decodeContent(response);
				JSONObject jsonobject = new JSONObject(content);
				assertresponse(jsonobject);
				interpret(jsonobject);
				break;
			default:
				throw new IOException(response.getStatusLine().getReasonPhrase());
			}
		} catch(IOException x) {
			throw x;
		} catch(InvalidResponseException x) {
			throw x;
		} catch(FailedResponseException x) {
			throw x;
		} catch(Exception x) {
			DBG.m(x);
			throw new IOException();
		} finally {
			// Releases this one-off client's connections; a failure here is only logged, so it
			// cannot mask the call's real outcome.
			try {
				client.getConnectionManager().shutdown();
			} catch(Exception x) {
				DBG.m(x);
			}
		}
	}

	/**
	 * Uses the same pipeline as post() but sends no body, so any query must already be part of
	 * getURL().
	 */
	void get() throws IOException, InvalidResponseException, FailedResponseException {
		DefaultHttpClient client = newClient();
		String url = getURL();
		try {
			URI uri = new URI(url);

			HttpGet get = new HttpGet(uri);
			get.setHeader("User-Agent", XUtil.userAgent());
			HttpResponse response = client.execute(get);
			int statuscode = response.getStatusLine().getStatusCode();
			switch(statuscode) {
			case HttpStatus.SC_OK:
				String content = decodeContent(response);
				JSONObject jsonobject = new JSONObject(content);
				assertresponse(jsonobject);
				interpret(jsonobject);
				break;
			default:
				throw new IOException(response.getStatusLine().getReasonPhrase());
			}
		} catch(IOException x) {
			throw x;
		} catch(InvalidResponseException x) {
			throw x;
		} catch(FailedResponseException x) {
			throw x;
		} catch(Exception x) {
			DBG.m(x);
			throw new IOException();
		} finally {
			try {
				client.getConnectionManager().shutdown();
			} catch(Exception x) {
				DBG.m(x);
			}
		}
	}

	/**
	 * Connect and socket-read timeouts are both 15000 ms.
	 */
	static DefaultHttpClient newClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		return new DefaultHttpClient(params);
	}

	/**
	 * A missing or mistyped success, error.type or message field becomes InvalidResponseException.
	 * When success is false, error type 5 throws InvalidTokenException. Any other type hands the
	 * server's message to Controller.instance.requestSTRING with 2000, then throws
	 * FailedResponseException with that type.
	 */
	static void assertresponse(JSONObject jsonobject) throws InvalidResponseException, FailedResponseException {
		try {
			boolean success = jsonobject.getBoolean("success");
			if(!success) {
				int type = jsonobject.getJSONObject("error").getInt("type");
				switch(type) {
				case 5:
					throw new InvalidTokenException(type);
				default:
					String errormessage = jsonobject.getString("message");
					Controller.instance.requestSTRING(2000, errormessage);
					throw new FailedResponseException(type);
				}
			}
		} catch(FailedResponseException x) {
			throw x;
		} catch(Exception x) {
			DBG.m(x);
			throw new InvalidResponseException();
		}
	}

	/**
	 * Gunzips only when the first Content-Encoding header is gzip, ignoring case; otherwise
	 * EntityUtils reads the entity as text. Both streams are closed afterwards, and close errors
	 * are ignored.
	 */
	static String decodeContent(HttpResponse response) throws IOException {
		java.util.zip.GZIPInputStream zipinput = null;
		java.io.InputStream input = null;
		String content;
		try {
			Header contentencoding = response.getFirstHeader("Content-Encoding");
			if(contentencoding != null && "gzip".equalsIgnoreCase(contentencoding.getValue())) {
				input = response.getEntity().getContent();
				zipinput = new java.util.zip.GZIPInputStream(input);
				byte[] data = read(zipinput);
				content = new String(data);
			} else {
				content = EntityUtils.toString(response.getEntity());
			}
		} finally {
			if(input != null) {
				try {
					input.close();
				} catch(IOException ignored) {
				}
			}
			if(zipinput != null) {
				try {
					zipinput.close();
				} catch(IOException ignored) {
				}
			}
		}
		return content;
	}

	static byte[] read(java.io.InputStream input) throws IOException {
		java.io.ByteArrayOutputStream output = null;
		try {
			output = new java.io.ByteArrayOutputStream(READ_SIZE);
			byte[] buffer = new byte[READ_SIZE];
			while(true) {
				int read = input.read(buffer);
				// read() returns -1 only at end of stream, so the loop copies chunks of up to 5120
				// bytes until then; a 12000-byte body needs at least three reads.
				if(read < 0)
					break;
				output.write(buffer,0,read);
			}
			return output.toByteArray();
		} finally {
			if(output != null) {
				try {
					output.close();
				} catch(IOException e) {
				}
			}
		}
	}

}
