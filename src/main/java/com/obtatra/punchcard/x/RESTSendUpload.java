/*
 * Sends a card's image file to the server with an upload token obtained earlier. The constructor
 * builds a URL whose encoded query carries the card id, session token, upload token and a fixed
 * "jpg" extension, keeps the upload token and extension as parameters, and stores the file. post()
 * sends the file's bytes as the raw request body with an image content type. postmultipart()
 * instead sends the parameters as text parts plus the bytes as an "imagedata" part. Both read the
 * file through load, accept only HTTP 200, and then parse, check and interpret the JSON reply.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.DBG;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RESTSendUpload extends REST {
	
	private final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	private final String url;
	private final File file;
	private final String method = "sendupload";

	RESTSendUpload (final String token, final SendUpload sendupload) {
		// url starts as null here, so if the constructor fails, new URI(url) throws
		// NullPointerException, which the senders report as a bare IOException.
		String localurl = null;
		File localfile = null;
		try {
			final String id = sendupload.cardid;
			final String uploadtoken = sendupload.uploadtoken;

		    List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
		    querynamevaluepairs.add(new BasicNameValuePair("id", id));
		    querynamevaluepairs.add(new BasicNameValuePair("token", token));
		    querynamevaluepairs.add(new BasicNameValuePair("uploadtoken", uploadtoken));
		    querynamevaluepairs.add(new BasicNameValuePair("ext", "jpg"));
			final String query = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");

			localurl = "https://api.service.example/api/v4/sendupload/?" + query;
			parameters.add(new BasicNameValuePair("uploadtoken", uploadtoken));
		    parameters.add(new BasicNameValuePair("ext", "jpg"));
		    
		    // If the SendUpload carries no file, load later throws at file.length() and the sender
		    // reports an IOException.
		    localfile = sendupload.file;

		} catch (Exception x) {
			DBG.logThrowable(x);
		}
		url = localurl;
		file = localfile;
	}
	
	@Override
	protected String getURL() {
		return url;
	}

	@Override
	protected void interpret(JSONObject jsonobject) throws InvalidResponseException {

	}

	@Override
	protected List<NameValuePair> getParameters () {
		return parameters;
	}
	
	private static byte[] load (final File file) throws Exception
	{
		byte[] ret = null;
		FileInputStream inputstream = null;
		DataInputStream datainputstream = null;
		try 
		{
			final int max = 1024 * 1024 * 4; // 4 mb max
			// Clamps the length into 0..4,194,304 before the int cast, so a huge file cannot
			// overflow; a 6,000,000-byte file is read as its first 4,194,304 bytes. readFully
			// throws EOFException if the file holds fewer bytes than len.
			int len = (int) Math.min(Math.max(file.length(),0),max);
			byte[] data = new byte[len];
			inputstream = new FileInputStream(file);
			datainputstream = new DataInputStream(inputstream);
			datainputstream.readFully(data);
			ret = data;
		} 
		catch (OutOfMemoryError x) 
		{
			// The error becomes a checked Exception, which the senders' generic catch turns into
			// an IOException.
			System.gc();
			DBG.logThrowable(x);
			throw new Exception("ERROR: OUT OF MEMORY");
		} 
		finally
		{
			// Close failures are swallowed so they cannot replace the read result or the exception
			// already in flight.
			if (datainputstream != null) {
				try {
					datainputstream.close();
				} catch (IOException x) {
					
				}
			}
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (IOException x) {
					
				}
			}
		}
		return ret;
	}

	@Override
	void post () throws IOException,InvalidResponseException,FailedResponseException {
		DefaultHttpClient httpclient = newClient();
		try {
			URI uri = new URI(url);
			// the query carries the tokens, so only the path is logged
			DBG.logMessage("REST.post " + uri.getPath());
		    HttpPost httppost = new HttpPost(uri);
		    // The content type matches the "jpg" extension sent in the query.
		    final BasicHeader contenttype = new BasicHeader("Content-Type", "image/jpg");
			final byte[] imagedata = load(file);
			// The body holds only the image bytes; post() never sends the parameter list, so the
			// upload token reaches the server only through the query.
			final ByteArrayEntity entity = new ByteArrayEntity(imagedata);
			httppost.addHeader("User-Agent", XUtil.userAgent());
			httppost.addHeader(contenttype);
			httppost.setEntity(entity);
			HttpResponse response = httpclient.execute(httppost);
			int statuscode = response.getStatusLine().getStatusCode();
			// Only 200 is success; any other status becomes an IOException with the reason phrase.
			switch (statuscode) {
				case HttpStatus.SC_OK: {
					final String content = decodeContent(response);
					JSONObject jsonobject = new JSONObject(content);
					assertresponse(jsonobject);
					interpret(jsonobject);
				} break;
				default: throw new IOException(response.getStatusLine().getReasonPhrase());
			}
		} catch (IOException x) {
			// Declared exceptions pass through; anything else, including load's out-of-memory
			// Exception, is logged and becomes a bare IOException.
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
		
	/**
	 * Multipart form of the same upload, with the same status handling, error mapping and client
	 * shutdown as post().
	 */
	void postmultipart () throws IOException,InvalidResponseException,FailedResponseException {
		DefaultHttpClient httpclient = newClient();
		List<NameValuePair> namevaluepairs = getParameters();
		try {
			URI uri = new URI(url);
			// the query carries the tokens, so only the path is logged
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
			byte[] imagedata = load(file);
			// The image part uses "imagedata" as both field name and file name.
			ByteArrayBody imagedatabody = new ByteArrayBody(imagedata, "imagedata");
			entity.addPart("imagedata", imagedatabody);
			httppost.setEntity(entity);
			HttpResponse response = httpclient.execute(httppost);
			int statuscode = response.getStatusLine().getStatusCode();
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
		
}
