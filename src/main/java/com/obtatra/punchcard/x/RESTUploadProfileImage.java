/*
 * Uploads a profile photo as a multipart POST. The constructor puts the session token and the
 * photo type in the query string and stores one form field. post sends that field plus the file
 * bytes read by load, as a part named userPhoto. On a 200 response it passes the body through
 * decodeContent, assertresponse and interpret, and interpret records the profile action with
 * SessionMProxy. Any other status or unexpected exception surfaces as IOException, and the
 * client's connection manager is shut down whether the request succeeds or throws.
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
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RESTUploadProfileImage extends REST
{
	private final String method = "upload-profile-image";
	private final String url;
	/**
	 * Form fields sent as text parts. After a normal construction this holds the single
	 * userPhotoType pair; it stays empty if building the query threw.
	 */
	private final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	private final File file;
	
	RESTUploadProfileImage(String sessionToken, File file) 
	{
		// If building the query throws, localurl stays null. url is then null and post ends with an
		// IOException.
		String localurl = null;
		try
		{
			List<NameValuePair> querynamevaluepairs = new ArrayList<NameValuePair>();
			querynamevaluepairs.add(new BasicNameValuePair("token", sessionToken));
			querynamevaluepairs.add(new BasicNameValuePair("userPhotoType", "jpg"));
			
			// Form-encodes the pairs and joins them with "&". For example, a token "a b" gives
			// "token=a+b&userPhotoType=jpg".
			String paramString = URLEncodedUtils.format(querynamevaluepairs, "UTF-8");
			localurl = "https://api.service.example/api/v4/upload-profile-image/?" + paramString;

			// The photo type is sent twice, once in the query and once as a form field.
			parameters.add(new BasicNameValuePair("userPhotoType", "jpg"));
		}
		catch(Exception x)
		{
			DBG.m(x);
		}
		
		url = localurl;
		this.file = file;
	}

	@Override
	protected String getURL() 
	{
		return url;
	}

	@Override
	protected List<NameValuePair> getParameters() 
	{
		return parameters;
	}

	@Override
	void post()  throws IOException, InvalidResponseException, FailedResponseException
	{
		DefaultHttpClient httpclient = newClient();
	
		List<NameValuePair> parameters = getParameters();
		
		try
		{
			// A malformed url throws URISyntaxException, which the last catch turns into a bare
			// IOException.
			URI uri = new URI(url);
			
			DBG.m("REST.post " + uri.getPath());
			HttpPost httppost = new HttpPost(uri);
			
			httppost.addHeader("User-Agent", XUtil.userAgent());
			
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);        
			for(NameValuePair nvp : parameters)
			{
				String k = nvp.getName();
				String v = nvp.getValue();
				StringBody sb = new StringBody(v);
				reqEntity.addPart(k, sb);        
			}
		    
			byte[] bb = load(file);
			
			// The second argument is the file name declared for the part, not the form field name,
			// which is set by addPart below.
			ByteArrayBody bab = new ByteArrayBody(bb, "userPhoto");
			
			reqEntity.addPart("userPhoto", bab);
	  
		    httppost.setEntity(reqEntity);
			
			HttpResponse response =  httpclient.execute(httppost);
			
			// Only 200 counts as success; any other code, including other 2xx codes, throws.
			switch(response.getStatusLine().getStatusCode())
			{
				case HttpStatus.SC_OK:
				{
					String s = decodeContent(response);
					
					JSONObject jsonObject = new JSONObject(s);
					assertresponse(jsonObject);
					
					interpret(jsonObject);
					
					break;
				}
				default:
				{
					// The status reason phrase becomes the exception message seen by callers.
					throw new IOException(response.getStatusLine().getReasonPhrase());
				}
			}								
		}
		catch(IOException x)
		{
			// The three declared exception types are rethrown unchanged so the generic catch below
			// does not wrap them.
			throw x;
		}
		catch(InvalidResponseException x)
		{
			throw x;
		}
		catch(FailedResponseException x)
		{
			throw x;
		}
		catch(Exception x)
		{
			DBG.m(x);
			throw new IOException();
		}
		finally
		{
			try
			{
				// A shutdown failure is only logged, so it cannot replace the exception already
				// thrown from the try block.
				httpclient.getConnectionManager().shutdown();
			}
			catch(Exception x)
			{
				DBG.m(x);
			}
		}
	}

	@Override
	protected void interpret(JSONObject jsonobject) throws InvalidResponseException 
	{
		try
		{
			// The JSON content is not read. The only effect is logging the action, and any failure
			// there becomes InvalidResponseException.
			SessionMProxy.instance.logAction(SessionMProxy.SessionM_Action_Profile);
		}
		catch(Exception x)
		{
			DBG.m(x);
			throw new InvalidResponseException();
		}
	}

	private static byte[] load(final File file) throws Exception
    {
		DataInputStream dis = null;
    	FileInputStream fis = null;
    	
	    try
	    {
			// 4*1024*1024 = 4,194,304 bytes.
			final int MAXSIZE = 4*1024*1024;
			
			final long fs = file.length();
			// Clamps the length into [0, MAXSIZE]. A 5,000,000-byte file gives 4,194,304, so only
			// that prefix is sent. A missing file reports length 0 and gives an empty array.
			// readFully throws EOFException if the file holds fewer bytes than bs.
			final int bs = (int)Math.max(Math.min(Math.max(fs, 0), MAXSIZE), 0);
   	  	    final byte[] bb = new byte[bs];
   	  	    
   	  	    fis = new FileInputStream(file);
   	  	    dis = new DataInputStream(fis);
   	  	    dis.readFully(bb);
   	  	 
   	  	    return bb;
	    }
		catch(OutOfMemoryError x)
		{
			// Out of memory becomes a checked Exception, which post converts into IOException.
			System.gc();
			DBG.m(x);
			throw new Exception("ERROR: OUT OF MEMORY");
		}
	    finally
	    {
	    	if(dis != null)
	    	{
	    		try { dis.close(); } catch(IOException x) {}
	    	}
	    	
	    	if(fis != null)
	    	{
	    		try { fis.close(); } catch(IOException x) {}
	    	}
	    }
    }
}
