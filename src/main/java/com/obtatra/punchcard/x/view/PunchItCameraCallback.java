/*
 * Forwards the camera's autofocus and picture callbacks to the owning PunchItCamera; a new
 * instance is made for each autoFocus or takePicture call.
 */
package com.obtatra.punchcard.x.view;

import android.hardware.Camera;

class PunchItCameraCallback implements Camera.AutoFocusCallback, Camera.PictureCallback
{
  private final PunchItCamera punchitcamera;
  
  PunchItCameraCallback(PunchItCamera punchitcamera) { this.punchitcamera = punchitcamera; }
  
  /** AUTO-FOCUS CALLBACK */
  public void onAutoFocus(boolean success, Camera camera) { punchitcamera.onAutoFocus(success, camera); }
  
  /** PICTURE CALLBACK */
  public void onPictureTaken(byte[] data, Camera camera) { punchitcamera.onPictureTaken(data, camera); }
}
