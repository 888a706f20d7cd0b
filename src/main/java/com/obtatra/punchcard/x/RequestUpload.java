/*
 * Mutable holder for one upload request. The card id and image file are fixed at construction,
 * while the request id, location, qck and ick can be replaced by setters. Until then they read as
 * null, a GEO at 0.0, 0.0, and "0" for both qck and ick.
 */
package com.obtatra.punchcard.x;

import java.io.File;

public class RequestUpload 
{		
	public final String cardid;
	public final File multipartimage;
	
	private String requestid = null;
	private GEO geo = new GEO(0.0, 0.0);
	private String qck = "0";
	private String ick = "0";
	
	public RequestUpload(String cardid, File multipartimage)
	{
		this.cardid = cardid;
		this.multipartimage = multipartimage;
	}
	
	public String getRequestID() 
	{
		return requestid;
	}

	public void setRequestID(String requestid) 
	{
		this.requestid = requestid;
	}
	
	public GEO getGEO() 
	{
		return geo;
	}

	public void setGEO(GEO geo) 
	{
		this.geo = geo;
	}
	
	public String getQCK() 
	{
		return qck;
	}

	public void setQCK(String qck) 
	{
		this.qck = qck;
	}

	public String getICK() 
	{
		return ick;
	}

	public void setICK(String ick) 
	{
		this.ick = ick;
	}
}
