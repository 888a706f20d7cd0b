/*
 * Gates the camera screen on the runtime CAMERA permission. If the permission is already held,
 * onCreate opens PunchItCamera at once. Otherwise it asks the system, and
 * onRequestPermissionsResult checks again. It then either opens the camera or shows a notice whose
 * only button closes this activity. Once an outcome is reached this activity finishes, so going
 * back from the camera skips it.
 */
package com.android.x.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.screen.PunchItCamera;

public class CameraPermissionActivity extends Activity{
	
	private final String[] CAMERA_PERMS = {Manifest.permission.CAMERA};
	/**
	 * Request code that the system hands back to onRequestPermissionsResult, so the result can be
	 * matched to this request.
	 */
	private final int CAMERA_REQUEST = 141;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
        	Intent intent = new Intent(this, PunchItCamera.class);
            startActivity(intent);
            // Finishing here keeps this screen off the back stack behind the camera.
            finish();
        } else {
        	ActivityCompat.requestPermissions(this, 
        			CAMERA_PERMS, CAMERA_REQUEST);
        }
    }
      
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_REQUEST) {
        	// Checks the live permission state instead of reading grantResults, so the outcome
        	// holds even when the system returns empty arrays for a cancelled request.
        	if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
        		Intent intent = new Intent(this, PunchItCamera.class);
        		startActivity(intent);
        		finish();
            } else {
            	  new android.app.AlertDialog.Builder(this)
                  .setTitle("")
                  .setMessage(R.string.xalertpermissiondeny)
                  .setCancelable(false)
                  .setPositiveButton(R.string.xok, new DialogInterface.OnClickListener() {
                      public void onClick(final DialogInterface dialog, int id) {
                          dialog.cancel();
                          finish();
                      }
                  })
                  .create().show();
            }
        }
    }

}
