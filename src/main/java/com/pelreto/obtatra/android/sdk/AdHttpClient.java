/*
 * Sends one ad request as a form POST and hands the result to a JSON handler. execute builds the
 * URL from the base URL, the action and an encoded query holding the key and placement id, then
 * posts the form parameters. The handler gets the body of a 200 response or, for any other status,
 * a made-up failure object. A shared RequestState lets cancel, called from another thread, abort
 * the request in flight or mark the next execute as aborted so that it is never sent.
 */
package com.pelreto.obtatra.android.sdk;

import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

class AdHttpClient {
  private static final int BUFFER_SIZE = 4096;
	private final String baseUrl;
  /**
   * Holds the request in flight and a pending-abort flag, shared between execute and cancel under
   * this object's lock.
   */
  private final RequestState state = new RequestState();

	AdHttpClient(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	/**
	 * Decompresses the entity itself when Content-Encoding is gzip, turning the bytes into a
	 * String with the platform default charset. Any other encoding is decoded by EntityUtils from
	 * the entity's declared charset.
	 */
	private static String readBody(HttpResponse response) throws IOException {
	  InputStream zipStream = null;
	  GZIPInputStream gzipStream = null;
	  try {
  	  Header header = response.getFirstHeader("Content-Encoding");
  	  boolean isZipped = (header != null && "gzip".equalsIgnoreCase(header.getValue()));
  	  String contents;
  	  if (isZipped) {
  	    zipStream = response.getEntity().getContent();
  	    gzipStream = new GZIPInputStream(zipStream);
  	    byte[] buffer = readFully(gzipStream);
  	    contents = new String(buffer);
  	  } else {
  	    contents = EntityUtils.toString(response.getEntity());  
  	  }
  	  return contents;
	  } finally {
	    if (zipStream != null) {
	      try { zipStream.close(); } catch (IOException ignored) {}
	    }
	    if (gzipStream != null) {
	      try { gzipStream.close(); } catch (IOException ignored) {}
	    }
	  }
	}
	
	/**
	 * Reads until read returns -1 and copies only the bytesRead bytes filled on each pass, so a
	 * short read never adds stale buffer contents.
	 */
	private static byte[] readFully(InputStream inputStream) throws IOException {
	  ByteArrayOutputStream byteesStream = null;
    try {
      byteesStream = new ByteArrayOutputStream(BUFFER_SIZE);
      byte[] buffer = new byte[BUFFER_SIZE];
      for (;;) {
        int bytesRead = inputStream.read(buffer);
        if (bytesRead < 0) break;
        byteesStream.write(buffer, 0, bytesRead);
      }
      return byteesStream.toByteArray();
    } finally {
      if (byteesStream != null) {
        try { byteesStream.close(); } catch (IOException ignored) {}
      }
    }
  }

  /**
   * Takes and clears the request under the lock, then aborts it outside the lock. Setting aborted
   * also covers a cancel that arrives before execute has registered its request.
   */
  final void cancel() {
    HttpPost request;
    synchronized (state) {
      request = state.request;
      state.request = null;
      state.aborted = true;
    }
    if (request != null) {
      request.abort();
    }
  }
  
  final void execute(AdRequestParams request, RequestParams params, JsonResponseHandler handler) {
    BasicHttpParams timeoutParams = new BasicHttpParams();
    // Both the connect and the socket read time out after 15 seconds.
    HttpConnectionParams.setConnectionTimeout(timeoutParams, 1000 * 15);
    HttpConnectionParams.setSoTimeout(timeoutParams, 1000 * 15);
    DefaultHttpClient client = new DefaultHttpClient(timeoutParams);
    long millis = SystemClock.uptimeMillis();
    try {
      List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
      queryParams.add(new BasicNameValuePair("key", request.apiKey));
      queryParams.add(new BasicNameValuePair("placement_id", request.placementId));
      String query = URLEncodedUtils.format(queryParams, "UTF-8");
      // The action is appended directly to baseUrl, so baseUrl must already end with its path
      // separator.
      String urlString = baseUrl + request.action + "?" + query;
      URI uri = new URI(urlString);
      HttpPost httpRequest = new HttpPost(uri);
      httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
      httpRequest.setHeader("User-Agent", AdHttpClient.class.getName());
      httpRequest.setEntity(new UrlEncodedFormEntity(params.params));
      
      boolean aborted;
      // Reading and clearing the flag in one locked step uses up a pending cancel once. If the
      // flag was set the request is skipped; otherwise it is registered so that a later cancel can
      // abort it.
      synchronized (state) {
        aborted = state.aborted;
        state.aborted = false;
        state.request = null;
        if (!aborted) {
          state.request = httpRequest;
        }
      }
      if (!aborted) {
        HttpResponse response = client.execute(httpRequest);
        int code = response.getStatusLine().getStatusCode();
        switch (code) {
          case HttpStatus.SC_OK: {
            String body = readBody(response);
            handler.parse(body);
            break;
          }
          default: {
            // Any non-200 status becomes a failure object whose message is the status code. For
            // example, 404 gives {"success":false,"message":404}, so the handler parses both cases
            // the same way.
            String body = "{ \"success\":false, \"message\":" + code + " }";
            handler.parse(body);
            break;
          }
        }
      }
    } catch (SocketException e) {
      // Socket errors are logged at debug level with the uptime at which execute began, and other
      // exceptions go to ErrorLogger. An exception raised before the handler runs leaves it
      // uncalled.
      Log.d("DBG", "REST XXX (" + e.getMessage() + ") " + millis);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
    // Shuts the connection manager down after success and after any caught exception alike.
    client.getConnectionManager().shutdown();
  }
}
