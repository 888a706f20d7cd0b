/*
 * Callback through which PunchItCameraPrepareUploadTask returns its SendUpload, implemented by
 * PunchItCamera.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.SendUpload;

interface PunchItCameraPrepareUploadListener
{
  void onUploadPrepared(SendUpload sendupload);
}
