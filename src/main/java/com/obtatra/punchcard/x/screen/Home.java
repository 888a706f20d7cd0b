/*
 * Screen reached after login. It runs a location search while in front, redirects to Welcome when
 * no session exists, and lets the user take a profile picture. Constant 2500 checks camera and
 * storage permissions; Photographer then captures and crops, and the cropped bitmap is saved as a
 * cache JPEG and uploaded by HomeAsyncUploadProfileImageTask. The flags profilepicturebeingsent
 * and profilepicturefailure are set by that flow and turned into messages on the next onResume.
 */
package com.obtatra.punchcard.x.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.Locator;
import com.obtatra.punchcard.x.SessionMProxy;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XUtil;
import com.talvato.android.quinoa.lib.Sense360;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Home extends ShareScreen implements Locator.OnLocationFoundListener
{
	private Locator locator;
	
	private final Photographer photographer = new Photographer();
	
	private boolean profilepicturebeingsent;
	
	private boolean profilepicturefailure;
	
	private boolean showpicturebeingsentmessage = true;
	
	private final String[] CAMERA_STORAGE_PERMS =
			{
					android.Manifest.permission.CAMERA,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE
			};
	
	private final int CAMERA_STORAGE_REQUEST = 142;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xhome);
		
		locator = new Locator(this);
		
		HomeAsyncTask homeasynctask = new HomeAsyncTask();
		
		homeasynctask.execute();
	}
	
	private boolean universalloginrequired = true;
	
	protected void onResume()
	{
		super.onResume();
		
		SessionMProxy.instance.home();

		Sense360.start(getApplicationContext(), false);

		// The locator is started only when fine location is already granted; this screen never
		// requests that permission itself.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			if (locator != null)
			{
				locator.setOnLocationFoundListener(this);
				
				locator.start();
			}
		}
		
		// The location check is deferred through the decor view, while the two picture checks
		// consume their flags at once. checklogin runs last because it may finish the screen.
		checklocationenabled();
		
		checkprofilepicturebeingsent();
		
		checkprofilepicturefailure();
		
		checklogin();
	}
	
	public void onActivityResult(int requestcode, int resultcode, Intent intent)
	{
		// ShareScreen takes the Twitter sign-in's result (111).
		super.onActivityResult(requestcode, resultcode, intent);
		
		// OK routes by request code to capture or crop, and cancel does nothing. Any other code
		// discards the photo files through cleanup and sets profilepicturefailure, so the next
		// onResume sets Controller int 4 to 16.
		switch (resultcode)
		{
		case Activity.RESULT_OK:
			result(requestcode, intent);
			break;
			
		case Activity.RESULT_CANCELED:
			break;
			
		default:
			photographer.cleanup(this);
			
			profilepicturefailure = true;
			break;
		}
	}
	
	@Override
	public void modified(int constant)
	{
		super.modified(constant);
				
		switch (constant)
		{
		case 1:
			screen(false);
			
			break;
			
		case 300:
			content();
			
			break;
			
		case 3:
			error();
			
			break;
			
		case 2500:			
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
			{
				photographer.capture(this);
				
			}
			else
			{
				ActivityCompat.requestPermissions(this, CAMERA_STORAGE_PERMS, CAMERA_STORAGE_REQUEST);
			}
			
			break;
		}
	}
	
	/**
	 * Called through OnLocationFoundListener; detaches and stops the locator after the first
	 * result instead of waiting for onPause.
	 */
	public void locationFound()
	{
		if (locator != null)
		{
			locator.setOnLocationFoundListener(null);
			
			locator.stop();
		}
	}
	
	protected void onPause()
	{
		super.onPause();
		
		if (locator != null)
		{
			locator.setOnLocationFoundListener(null);
			
			locator.stop();
		}
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		
		generalcleanup();
		
		XAsyncTask.cancelAll(HomeAsyncTask.class);
		
		XAsyncTask.cancelAll(HomeAsyncUploadProfileImageTask.class);
	}
	
	private void result(int requestcode, Intent intent)
	{
		switch (requestcode)
		{
		case Photographer.CAPTURED:
			photographer.crop(this, intent);
			break;
			
		case Photographer.CROPPED:
			photographer.cleanup(this);			
			apply(intent);
			break;
		}
	}
	
	private void apply(Intent intent)
	{
		OutputStream os = null;
		
		try
		{
			// A missing data extra throws here and is only logged, leaving profilepicturebeingsent
			// false.
			Bitmap bitmap = (Bitmap)intent.getExtras().getParcelable("data");
			
			File punchcardprofileimagefile = new File(getCacheDir(), "punchcardprofileimage.jpg");
			
			os = new FileOutputStream(punchcardprofileimagefile);
			
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
			
			os.flush();
			
			os.close();
			
			/* asynctask to upload to api asynchronously */
			
			XAsyncTask homeasyncuploadprofileimagetask = new HomeAsyncUploadProfileImageTask(punchcardprofileimagefile);
			
			homeasyncuploadprofileimagetask.execute(null, null);		
			
			// Set only after the upload task has been started, so the next onResume reports the
			// upload as being sent.
			profilepicturebeingsent = true;
		}
		catch (Exception x)
		{										
			DBG.m(x);
		}

		if (os != null)
		{
			try
			{
				os.close();
			}
			catch (IOException ioexception)
			{
			}
		}
	}
	
	private void content()
	{
		// Only content value 1 is acted on: without a session, Welcome's class name goes to
		// Controller string 1 and the screen closes.
		int pCONTENT = Controller.queryINT(300);
		
		switch (pCONTENT)
		{
		case 1:
			
			if (XAPI.isLoggedIn() == false)
			{
				Controller.instance.requestSTRING(1, Welcome.class.getName());
				finish();
			}
						
			break;
		}
	}
	
	private void error()
	{
		// Error 3 while content is 1 redirects to Welcome without checking isLoggedIn, unlike
		// content().
		int pERROR = Controller.queryINT(3);
		
		switch (pERROR)
		{
		case 3:
			
			int pCONTENT = Controller.queryINT(300);
			
			switch (pCONTENT)
			{
			case 1:
				
				Controller.instance.requestSTRING(1, Welcome.class.getName());
				finish();
				
				break;
			}
			
			break;
		}
	}
	
	private void checklocationenabled()
	{
		Runnable runnable = 
		new Runnable() 
		{
		     public void run() 
		     {
		 		if (XUtil.isLocationEnabled(Home.this) == false)
		 		{
		 			Controller.instance.requestINT(4, 2);
		 		}
		     }
		};
			
		final View view = getWindow().getDecorView();

		// Runs 1500 ms later; when location services are off it sets Controller int 4 to 2.
		if (view != null) view.postDelayed(runnable, 1500);
	}
	
	private void checkprofilepicturebeingsent()
	{
		// Read and cleared in one step so the message is raised once per upload, not on every
		// resume.
		boolean pprofilepicturebeingsent = profilepicturebeingsent;
		
		profilepicturebeingsent = false;
		
		if (showpicturebeingsentmessage == true)
		{
			if (pprofilepicturebeingsent == true)
			{
				Runnable runnable =
				new Runnable()
				{
					public void run()
					{
						Controller.instance.requestINT(7, R.string.xmessageprofilepicturesendingforapproval);
					}
				};
				
				runOnUiThread(runnable);
			}
		}		
	}
	
	private void checkprofilepicturefailure()
	{
		boolean pprofilepicturefailure = profilepicturefailure;
		
		profilepicturefailure = false;
		
		if (pprofilepicturefailure == true)
		{
			Runnable runnable =
			new Runnable()
			{
				public void run()
				{
					Controller.instance.requestINT(4, 16);
				}
			};
			
			runOnUiThread(runnable);
		}
	}
	
	private void checklogin()
	{
		// universalloginrequired is never changed from true, so every resume without a session
		// goes to Welcome.
		if (universalloginrequired == true) if (XAPI.isLoggedIn() == false)
		{
			Controller.instance.requestSTRING(1, Welcome.class.getName());
			finish();
		}
	}		
	
	private void generalcleanup()
	{		
		try
		{
			// Deletes the receipt image on external storage and the cached profile image. An
			// exception is only logged, so onDestroy still cancels both task types.
			File sharephotofile = new File(Environment.getExternalStorageDirectory(), "punchcardreceipt.jpg");
			
			if (sharephotofile.exists() == true)
			{
				sharephotofile.delete();
			}
			
			File punchcardprofileimagefile = new File(getCacheDir(), "punchcardprofileimage.jpg");
			
			if (punchcardprofileimagefile.exists() == true)
			{
				punchcardprofileimagefile.delete();
			}
		}
		catch (Exception x)
		{
			DBG.m(x);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Checks the current permission state rather than grantResults, so capture starts only
		// when both permissions are held now; otherwise the xalertpermissiondeny alert is shown.
		if (requestCode == CAMERA_STORAGE_REQUEST) {
			// Both camera and storage permissions are needed to capture a photo
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

				photographer.capture(this);

			} else {
				new AlertDialog.Builder(this).setTitle("").setMessage(R.string.xalertpermissiondeny).setPositiveButton(R.string.xok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
			}
		}
	}
}
