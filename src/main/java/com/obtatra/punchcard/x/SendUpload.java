/*
 * Serializable record of one upload, queued by SVCSendUpload and saved with its queue file.
 * Equality and hash use only uploadtoken, so records sharing a token are equal whatever their
 * card, file or attempts. A record with a null token equals nothing, not even itself. validate
 * needs a non-blank token and card id plus an existing file, and exhausted turns true once
 * attempts reaches five and rejects null.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.Util;

import java.io.File;
import java.io.Serializable;

public class SendUpload implements Serializable 
{
	/**
	 * A fixed serialVersionUID keeps saved queue files readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 7609765602725953259L;

	public String uploadtoken;
	public String cardid;
	public File file;
	public int attempts; 
	
	@Override
	public boolean equals(final Object obj)
	{
		boolean eq = false;
		if(obj instanceof SendUpload)
		{
			SendUpload that = (SendUpload)obj;
			eq = this.uploadtoken != null && this.uploadtoken.equals(that.uploadtoken);
		}
		return eq;
	}

	@Override
	public int hashCode()
	{
		return uploadtoken != null ? uploadtoken.hashCode() : 0;
	}
	
	@Override
	public String toString()
	{
		return "SendUpload<" + uploadtoken + "," + cardid + "," + (file != null ? file.getName() : null) + "," + attempts + ">";
	}
	
	public static boolean validate(final SendUpload su)
	{
		boolean validated = false;
		
		boolean validuploadtoken = false;
		boolean validcardid = false;
		boolean validfile = false;
		
		if(su != null)
		{
			validuploadtoken = !Util.isBlank(su.uploadtoken);
			validcardid = !Util.isBlank(su.cardid);
			validfile = su.file != null && su.file.exists();
			
			validated = validuploadtoken && validcardid && validfile;
		}
		
		return validated;
	}
	
	public static boolean exhausted(final SendUpload su)
		throws IllegalArgumentException
	{
		if(su == null) throw new IllegalArgumentException();
		
		return (su.attempts >= 5);
	}
}
