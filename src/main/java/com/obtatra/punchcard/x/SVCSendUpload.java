/*
 * Background service that sends uploads and retries the failed ones. onCreate restores the pending
 * queue from a serialized file in the cache directory and onDestroy writes it back, so the queue
 * outlives each service instance. An UPLOAD intent carries one SendUpload to XAPI.pitchSendUpload.
 * Success deletes its file, failures of a retryable kind append it to the queue, and the rest are
 * reported and deleted through giveup. When the queue is non-empty after an upload, an alarm three
 * minutes later delivers PENDING, which takes the head of the queue and restarts the service with
 * it as a new UPLOAD.
 */
package com.obtatra.punchcard.x;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jargon.x.android.DBG;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.List;

public class SVCSendUpload extends IntentService
{	
	public static final String UPLOAD = "UPLOAD";
	public static final String PENDING = "PENDING";
	
	/**
	 * Replaced in onCreate by the list read from disk; the initializer covers only use before
	 * that.
	 */
	private List<SendUpload> pendingUploads = new LinkedList<SendUpload>();

	public SVCSendUpload()
	{
		super(SVCSendUpload.class.getSimpleName());
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		DBG.m("SVCSendUpload.onCreate");
			
		// Must name the same file that onDestroy saves to.
		File file = new File(getCacheDir(), "pendingreceipts.ser");
		
		pendingUploads = load(file);

	}

	@Override
	protected void onHandleIntent(final Intent intent) 
	{		
		if(intent == null) 
    	{
    		return;
    	}

    	String action = intent.getAction();
    	
    	if(UPLOAD.equals(action))
    	{
    		upload(intent);
    	}
    	else
    	if(PENDING.equals(action))
    	{
    		pending();
    	}
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		File file = new File(getCacheDir(), "pendingreceipts.ser");
		
		// The list is saved even when empty and overwrites the previous file, so entries already
		// taken by pending are not restored next time.
		save(file, pendingUploads);
				
		DBG.m("SVCSendUpload.onDestroy");
	}
	
	private void upload(final Intent intent)
	{
		SendUpload su = null;
		try
		{
			Bundle extras = intent.getExtras();
			// Missing extras throw NullPointerException, which the generic catch only logs, with
			// no retry.
			su = (SendUpload)extras.getSerializable(SendUpload.class.getName());
			
			DBG.m("SVCSendUpload.upload " + su);
			
			File file = su.file;
			
			// An invalid record is dropped without a retry or a failure report, because the
			// generic catch below only logs.
			if(!SendUpload.validate(su))
			{
				throw new Exception("INVALID SENDUPLOAD");
			}

			// Counted before the call, so a failing attempt still counts toward the limit of five
			// checked by exhausted.
			su.attempts++;
			XAPI.pitchSendUpload(su);
			
			// Reached only when pitchSendUpload returns without throwing.
			delete(file);
		}
		catch(IOException x)
		{
			DBG.m(x);
			retry(su);
		}
		catch(InvalidResponseException x)
		{
			DBG.m(x);
			retry(su);
		}
		catch(FailedResponseException x)
		{
			DBG.m(x);
			retry(su, x.type);
		}
		catch(Exception x)
		{
			DBG.m(x);
		}
		
		if(pendingUploads!= null && !pendingUploads.isEmpty())
		{
			arm();
		}
	}
	
	private void pending()
	{
		DBG.m("SVCSendUpload.pending");
		
		if(pendingUploads == null || pendingUploads.isEmpty()) return;
	
		// Only one entry is handled per PENDING intent; the restarted upload arms the alarm again
		// while entries remain.
		SendUpload su = pendingUploads.remove(0);
		
		DBG.m("SVCSendUpload - PENDING[" + pendingUploads.size() + "] " + su);

		// The null check must come first because exhausted throws on null.
		if(su == null || SendUpload.exhausted(su)) return;
		
		Intent intent = new Intent(getBaseContext(), SVCSendUpload.class);
		intent.setAction(SVCSendUpload.UPLOAD);
		intent.putExtra(SendUpload.class.getName(), su);
		startService(intent);
	}
	
	private void retry(final SendUpload su, final int type)
	{
		DBG.m("SVCSendUpload.retry " + PC.resterror(type));
		
		// only these error types are worth another attempt
		switch(type)
		{
			case 0:
			case 1:
			case 9:
			{
				retry(su);
				break;
			}
			default:
			{
				giveup(su);
				break;
			}
		}
	}

	private void retry(final SendUpload su)
	{
		DBG.m("SVCSendUpload.retry " + su);
		
		try
		{
			if (su == null || SendUpload.exhausted(su))
			{
				giveup(su);
			}
			else
			{
				// The list accepts duplicates, so a record equal by uploadtoken to one already
				// queued is added again.
				final boolean queued = pendingUploads.add(su);
				if(queued)
				{
					DBG.m("SVCSendUpload + PENDING[" + pendingUploads.size() + "] " + su);
				}
			}
		}
		catch(Exception x)
		{
			DBG.m(x);
		}
	}
	
	private void arm()
	{
		DBG.m("SVCSendUpload.arm");
	
		try
		{
			Intent intent = new Intent(SVCSendUpload.PENDING);
			// Service intents must be explicit since Android 5, and pending intents name their
			// mutability since Android 12.
			intent.setClass(getBaseContext(), SVCSendUpload.class);
			PendingIntent pi = PendingIntent.getService(getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			
			long now = System.currentTimeMillis();
			// 3*1000*60 = 180,000 ms, three minutes ahead. RTC uses wall-clock time and does not
			// wake the device.
			now += 3*1000*60;
			am.set(AlarmManager.RTC, now, pi);
		}
		catch(Exception x)
		{
			DBG.m(x);
		}
	}
	
	private static void giveup(final SendUpload su)
	{
		DBG.m("SVCSendUpload.giveup " + su);
				
		try
		{
			XAPI.reportSendUploadFailure(su);
		}
		catch(Exception x)
		{
			DBG.m(x);
		}

		// The file is deleted even when the failure report throws.
		delete(su != null ? su.file : null);
	}
	
	private static void delete(final File file)
	{
		if(file == null) return;
			
		try
		{
			// File.delete returns false rather than throwing on failure. The result is ignored,
			// and the log line is written either way.
			file.delete();
			DBG.m("SVCSendUpload.delete " + file.getName());
		}
		catch(Exception x)
		{
			DBG.m(x);
		}
	}

	private static void save(final File file, final List<SendUpload> pendingSendUploads)
	{
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ObjectOutputStream oos = null;

		try
		{
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			oos = new ObjectOutputStream(bos);

			// The whole list is written as one object, which is the shape load casts back to.
			oos.writeObject(pendingSendUploads);
		}
		catch(Exception x)
		{
			DBG.m(x);
		}
		
		// Streams are closed outermost first. Closing oos already closes the inner ones, so the
		// later closes do nothing harmful.
		if(oos != null)
		{
			try
			{
				oos.close();
			}
			catch(IOException x)
			{
			}
		}
		
		if(bos != null)
		{
			try
			{
				bos.close();
			}
			catch(IOException x)
			{
			}
		}
		 
		if(fos != null)
		{
			try
			{
				fos.close();
			}
			catch(IOException x)
			{
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private static List<SendUpload> load(final File file)
	{
		List<SendUpload> pendingSendUploads = new LinkedList<SendUpload>();
		
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		ObjectInputStream ois = null;
		
		if(file == null) return pendingSendUploads;
		
		try
		{
			if(file.exists())
			{
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis);
				ois = new ObjectInputStream(bis);
				
				// The cast is unchecked. A file of another shape, or a truncated one, throws here,
				// gets logged, and leaves the empty list.
				List<SendUpload> suploads = (List<SendUpload>)ois.readObject();
				
				if ( suploads != null )
					pendingSendUploads.addAll(suploads);
			}
		}
		catch(Exception x)
		{
			DBG.m(x);
		}
		
		if(ois != null)
		{
			try
			{
				ois.close();
			}
			catch(IOException x)
			{
			}
		}
		
		if(bis != null)
		{
			try
			{
				bis.close();
			}
			catch(IOException x)
			{
			}
		}
		
		if(fis != null)
		{
			try
			{
				fis.close();
			}
			catch(IOException x)
			{
			}
		}
		
		// Never returns null: a missing file or any read error yields an empty list.
		return pendingSendUploads;
	}
}
