/*
 * Takes a profile photo with the system camera and then passes it to CropImage. capture tries
 * three targets in turn: a file on external storage, a new MediaStore gallery entry, and finally a
 * bitmap returned in the result. The chosen target's URI is kept in one field that crop reads
 * later and cleanup deletes, so capture must run before crop on the same instance. Results return
 * to the activity under the request codes CAPTURED and CROPPED.
 */
package com.obtatra.punchcard.x.screen;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.x.camera.CropImage;

import jargon.x.android.DBG;

import java.io.File;

class Photographer {
	
	static final int CAPTURED = 900;
	static final int CROPPED = 901;
	/**
	 * Null means the in-memory path is in use or nothing is pending; otherwise it holds a file URI
	 * or a MediaStore content URI.
	 */
	private Uri profileimagecaptureuri;
	
	void capture(final Activity activity){
		//clean-up
		profileimagecaptureuri = null;
		//capture
		try {
			externalcapture(activity);
		} catch (Exception xx) {
			// Each failed attempt deletes anything it already stored before the next target is
			// tried.
			cleanup(activity);
			DBG.m("WARNING: FAILED TO INVOKE CAPTURE TO SD-CARD");
			try {
				gallerycapture(activity);
			} catch (Exception xxx) {
				cleanup(activity);
				DBG.m("WARNING: FAILED TO INVOKE CAPTURE TO GALLERY");
				try {
					memorycapture(activity);
				} catch (Exception xxxx) {
					DBG.m(xxxx);
				}
			}
		}
	}
	
	private void externalcapture(final Activity activity) throws Exception{
		DBG.m("Photographer.externalcapture...");
		File file = new File(Environment.getExternalStorageDirectory(), "punchcardprofileimage.jpg");
		try {
			if(file.exists()){
				file.delete();
			}
			file.mkdirs();
		} catch (Exception xx) {
			DBG.m(xx);
		}
		// Creating and then deleting the file makes an unwritable location throw here, before the
		// camera is launched, so capture falls back to the gallery.
		file.createNewFile();
		file.delete();
		this.profileimagecaptureuri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, profileimagecaptureuri);
		activity.startActivityForResult(intent, CAPTURED);
	}
	
	private void gallerycapture(final Activity activity) throws Exception{
		DBG.m("Photographer.gallerycapture...");
		ContentValues contentvalues = new ContentValues(); 
	    contentvalues.put(MediaStore.Images.Media.TITLE, "punchcardprofileimage.jpg");
	    contentvalues.put(MediaStore.Images.Media.DESCRIPTION,"Image capture for Punchcard profile.");
		// The gallery row is inserted first so the camera writes into it; cleanup later finds that
		// row by its _ID.
		this.profileimagecaptureuri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues); 
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.profileimagecaptureuri);
		activity.startActivityForResult(intent, CAPTURED);
	}

	private void memorycapture(final Activity activity){
		DBG.m("Photographer.memorycapture...");
		this.profileimagecaptureuri = null;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, CAPTURED);
	}
	
	void crop(final Activity activity, final Intent data){
		try {
			Intent intent = new Intent(activity, CropImage.class);
			if(profileimagecaptureuri != null){
				intent.setDataAndType(profileimagecaptureuri, "image/jpeg");
			}
			intent.putExtra("scale", true);
			intent.putExtra("crop", "true");
			// Crop ratio 74 by 68; the 296 by 272 output is exactly four times that ratio.
			intent.putExtra("aspectX", 74);
			intent.putExtra("aspectY", 68);
			intent.putExtra("outputX", 296);
			intent.putExtra("outputY", 272);
			// With no URI, the camera returned the image as the data extra, and that bitmap is
			// forwarded to the cropper instead.
			if(profileimagecaptureuri == null && data != null){
				Bitmap capturedbitmap = (Bitmap) data.getExtras().get("data");
				intent.putExtra("data", capturedbitmap);
			}
			intent.putExtra("return-data", true);
			activity.startActivityForResult(intent, CROPPED);
		}catch(Exception xx){
			DBG.m(xx);
		}
	}

	void cleanup(final Activity activity){
		if(this.profileimagecaptureuri != null){
			try{
				String[] projection = { MediaStore.Images.ImageColumns._ID };
				// A non-null cursor means a MediaStore row, deleted by its _ID; otherwise the
				// URI's path is treated as a file and deleted directly.
				Cursor cursor = activity.managedQuery(profileimagecaptureuri, projection, null, null, null);
				if(cursor != null){
					cursor.moveToFirst();
					int captureduriid = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
				    long id = cursor.getLong(captureduriid);
				    String[] selectionargs = {Long.toString(id)};
					activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns._ID+"=?",selectionargs);
				}else {
					File file = new File(profileimagecaptureuri.getPath());
					file.delete();
				}
			}catch(Exception xx){
				DBG.m(xx);
			}
			// Cleared even when deletion failed, so a second call does nothing.
			this.profileimagecaptureuri = null;
		}
	}

}
