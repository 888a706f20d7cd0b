/*
 * Forwards auto-focus and picture-taken events from the camera to the matching public methods of
 * one ProfilePictureCamera, so a single object serves as both callbacks passed to the camera.
 */
package com.obtatra.punchcard.x.view;

import android.hardware.Camera;

class ProfilePictureCameraCallback implements Camera.AutoFocusCallback, Camera.PictureCallback
{
  private final ProfilePictureCamera profilepicturecamera;

  ProfilePictureCameraCallback(final ProfilePictureCamera profilepicturecamera)
  {
    this.profilepicturecamera = profilepicturecamera;
  }

  public void onAutoFocus(final boolean success, final Camera camera)
  {
    profilepicturecamera.onAutoFocus(success,camera);
  }

  public void onPictureTaken(final byte[] data, final Camera camera)
  {
    profilepicturecamera.onPictureTaken(data,camera);
  }
}
