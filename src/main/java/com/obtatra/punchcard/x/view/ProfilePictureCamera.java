package com.obtatra.punchcard.x.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ProfilePictureCamera extends SurfaceView implements SurfaceHolder.Callback, Receiver
{
  /**
   * Static, so every instance and the static capture methods share one file, created by the first
   * instance built outside edit mode.
   */
  private static File portraitfile;

  /**
   * Null when no camera is open; surfaceChanged and snap skip their work then.
   */
  private Camera camera;

  public ProfilePictureCamera(final Context context)
  {
    super(context);
    initialize();
  }

  public ProfilePictureCamera(final Context context, final AttributeSet attributes)
  {
    super(context,attributes);
    initialize();
  }

  public ProfilePictureCamera(final Context context, final AttributeSet attributes, final int defStyle)
  {
    super(context,attributes,defStyle);
    initialize();
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    Controller.instance.register(this);
  }

  public void surfaceCreated(final SurfaceHolder holder)
  {
    open();
  }

  public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height)
  {
    if (camera != null) { attach(holder,width,height); }
  }

  public void surfaceDestroyed(final SurfaceHolder holder)
  {
    close();
  }

  public void onAutoFocus(final boolean success, final Camera camera)
  {
    autofocus(success);
  }

  public void onPictureTaken(final byte[] data, final Camera camera)
  {
    picturetaken(data);
  }

  public void modified(final int property)
  {
    switch (property)
    {
    case 2252:
    {
      snap();
    }
    break;
    case 2255:
    {
      retake();
    }
    break;
    default:
      break;
    }
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    Controller.instance.unregister(this);
    XAsyncTask.cancelAll(ProfilePictureCameraUploadTask.class);
  }

  private void initialize()
  {
    try
    {
      if (!isInEditMode())
      {
        final SurfaceHolder surfaceholder = this.getHolder();
        surfaceholder.addCallback(this);
        // Push buffers are the surface type older Android versions require for a camera preview.
        surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        if (portraitfile == null)
        {
          final File cachedir = getContext().getCacheDir();
          portraitfile = File.createTempFile("profile",".jpg",cachedir);
        }
      }
    }
    catch (Exception x)
    {
      DBG.m(x);
    }
  }

  private void open()
  {
    // Releasing any open camera first matters because Camera.open fails while the camera is
    // already held.
    close();
    try
    {
      erase();

      final boolean featurecamera = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
      if (!featurecamera)
      {
        // no camera on this device
        Controller.instance.requestBOOL(2251,true);
        // camera stays null here, so the preview is never attached and snapping does nothing.
        Controller.instance.requestINT(3,12);
      }
      else
      {
        camera = Cameraman.getForwardFacingCamera();
        if (camera == null)
        {
          // Camera.open with no argument opens the first back-facing camera; it is used when no
          // forward-facing camera was returned.
          camera = Camera.open();
        }
      }
    }
    catch (Exception x)
    {
      DBG.m(x);
    }
  }

  private void attach(final SurfaceHolder holder, final int width, final int height)
  {
    try
    {
      camera.stopPreview();
      camera.setPreviewDisplay(holder);

      final Camera.Parameters parameters = camera.getParameters();
      parameters.set("orientation","portrait");

      Cameraman.setOrientation((Activity) getContext(),camera,parameters);

      camera.setParameters(parameters);

      final String previousscenemode = parameters.getSceneMode();
      try
      {
        parameters.setSceneMode(Camera.Parameters.SCENE_MODE_STEADYPHOTO);
        camera.setParameters(parameters);
      }
      catch (final Exception scenemode)
      {
        // Steady-photo mode is optional. When the camera rejects it, the parameters object gets
        // the previous scene mode back before the final setParameters.
        parameters.setSceneMode(previousscenemode);
        DBG.m("NOTE: CAMERA DOEST NOT SUPPORT SCENE_MODE_STEADYPHOTO");
      }

      // Asks the driver to turn the JPEG by 90 degrees, either in its pixels or in its EXIF
      // orientation tag, which PortraitFetcherAsyncTask reads.
      parameters.set("rotation",90);
      parameters.setPictureFormat(PixelFormat.JPEG);
      parameters.setJpegQuality(100);

      camera.setParameters(parameters);
      camera.startPreview();
    }
    catch (Exception x)
    {
      DBG.m(x);
      Controller.instance.requestINT(3,13);
    }
  }

  private void autofocus(final boolean success)
  {
    try
    {
      if (camera != null)
      {
        // Runs once auto focus finishes and takes the picture whether or not focusing succeeded.
        camera.takePicture(null,null,new ProfilePictureCameraCallback(this));
      }
    }
    catch (Exception x)
    {
      DBG.m(x);
    }
  }

  private static void picturetaken(final byte[] data)
  {
    try
    {
      write(data);

      BitmapFactory.Options options = new BitmapFactory.Options();
      // Decoding bounds only reads the size into outWidth and outHeight without allocating pixels;
      // here it serves the log line.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(portraitfile.getPath(),options);

      DBG.m("TEMPFILE: " + portraitfile.getName() + " " + options.outWidth + "x" + options.outHeight);
      Controller.instance.requestSTRING(2257,"file://" + portraitfile.getPath());
      Controller.instance.requestBOOL(2254,true);
    }
    catch (Exception x)
    {
      DBG.m(x);
      Controller.instance.requestINT(3,14);
    }
  }

  private static void write(final byte[] data) throws IOException
  {
    FileOutputStream fos = null;
    try
    {
      fos = new FileOutputStream(portraitfile);
      fos.write(data);
    }
    finally
    {
      if (fos != null)
      {
        try
        {
          fos.close();
        }
        catch (final IOException ignore)
        {
        }
      }
    }
  }

  private void snap()
  {
    try
    {
      if (camera != null)
      {
        final Camera.Parameters parameters = camera.getParameters();
        List<String> focusmodes = parameters.getSupportedFocusModes();
        if ((focusmodes != null) && focusmodes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
        {
          // Cancelling first clears any focus run still in progress before a new one starts.
          camera.cancelAutoFocus();
          camera.autoFocus(new ProfilePictureCameraCallback(this));
        }
        else
        {
          camera.takePicture(null,null,new ProfilePictureCameraCallback(this));
        }
      }
    }
    catch (Exception x)
    {
      DBG.m(x);
    }
  }

  private void retake()
  {
    try
    {
      erase();
      // takePicture stops the preview, so a retake must start it again; a null camera throws here
      // and is only logged.
      camera.startPreview();
    }
    catch (Exception x)
    {
      DBG.m(x);
    }
  }

  private static void erase()
  {
    try
    {
      if (portraitfile != null && portraitfile.exists())
      {
        // Called on open, retake and close, so a photo from an earlier session is removed.
        portraitfile.delete();
      }
    }
    catch (Exception x)
    {
      DBG.m(x);
    }
  }

  private void close()
  {
    try
    {
      if (camera != null)
      {
        camera.stopPreview();
        camera.release();
        camera = null;
      }
      erase();
    }
    catch (Exception x)
    {
      DBG.m(x);
    }
  }
}
