/*
 * Shows a camera preview on a SurfaceView and saves captured JPEGs, driven by integer properties
 * on the shared Controller. The surface callbacks open the camera, configure it through Attache
 * and release it, while modified() sends property changes to the torch, snap, retry, add, done and
 * back actions. A snap either takes the picture at once or, when autofocus is supported and the
 * lens is not yet focused, starts autofocus and shoots from the focus callback. Each JPEG goes to
 * a cache temp file kept in tempfiles. An accelerometer listener refocuses when the device moves,
 * and done() passes the files to PunchItCameraPrepareUploadTask, whose result returns through
 * onUploadPrepared and starts SVCSendUpload.
 */
package com.obtatra.punchcard.x.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obtatra.punchcard.x.SVCSendUpload;
import com.obtatra.punchcard.x.SendUpload;
import com.obtatra.punchcard.x.XAnalytics;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.screen.SpinToWin;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;
import jargon.x.android.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class PunchItCamera
  extends SurfaceView
  implements SurfaceHolder.Callback, PunchItCameraPrepareUploadListener, Receiver, SensorEventListener
{
  ////////////////////////////////////////////////////
  // STATIC
  ////////////////////////////////////////////////////
  static class Attache
  {
    /**
     * Bounds passed to Cameraman.getMaximalSize when choosing the capture size.
     */
    private static final int MAX_WIDTH = 2048;
    private static final int MAX_HEIGHT = 2048;
    
    /**
     * Rebinds the preview to holder while the preview is stopped, and restarts it only after the
     * last setParameters call.
     */
    static void attach(Activity activity, Camera camera, SurfaceHolder holder)
    {
      try
      {
        camera.stopPreview();
        camera.setPreviewDisplay(holder);
        
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("orientation", "portrait");
        Cameraman.setOrientation(activity, camera, parameters);
        
        // Committed before the scene-mode attempt, so the orientation is kept even if a later
        // setParameters call throws.
        camera.setParameters(parameters);
        
        String previousscenemode = parameters.getSceneMode();
        try
        {
          parameters.setSceneMode(Camera.Parameters.SCENE_MODE_STEADYPHOTO);
          camera.setParameters(parameters);
        }
        catch (Exception x)
        {
          // Puts the old scene mode back into the shared Parameters object, so the later
          // setParameters calls do not resend the rejected value.
          if (previousscenemode != null) { parameters.setSceneMode(previousscenemode); }
          DBG.m("NOTE: CAMERA DOEST NOT SUPPORT SCENE_MODE_STEADYPHOTO"); /** IGNORE */
        }
        
        Camera.Size previouspicturesize = parameters.getPictureSize();
        try
        {
          Camera.Size newsize = Cameraman.getMaximalSize(parameters, MAX_WIDTH, MAX_HEIGHT);
          if (newsize != null)
          {
            DBG.m("SET PICTURE SIZE: " + newsize.width + "x" + newsize.height);
            parameters.setPictureSize(newsize.width, newsize.height);
            camera.setParameters(parameters);
          }
        }
        catch (Exception x)
        {
          // Same recovery as for the scene mode: the old size is restored so the final
          // setParameters does not repeat the failure.
          if (previouspicturesize != null) { parameters.setPictureSize(previouspicturesize.width, previouspicturesize.height); }
          DBG.m("WARNING: UNABLE TO SET PICTURE SIZE"); /** IGNORE */
        }
        
        parameters.setPictureFormat(ImageFormat.JPEG);
        // Quality 100 is the top of the 0–100 JPEG range, so picturetaken receives full-quality
        // bytes.
        parameters.setJpegQuality(100);
        
        camera.setParameters(parameters);
        camera.startPreview();
      }
      catch (Exception x)
      {
        DBG.m(x);
        // Any failure in the attach sequence is reported through property 3 with value 13 instead
        // of being thrown out of surfaceChanged.
        Controller.instance.requestINT(3, 13);
      }
    }
    
    private Attache() {}
  }
  
  ////////////////////////////////////////////////////
  // FIELDS
  ////////////////////////////////////////////////////
  private Camera camera;
  /**
   * Captured JPEG temp files in capture order. eraselasttempfile pops the newest, done hands all
   * of them to the upload task, and open and close clear the list.
   */
  private LinkedList<File> tempfiles = new LinkedList<File>();
  /**
   * Set only by snap() when it starts autofocus, so the focus callback knows to take a picture;
   * focus callbacks started by sensor movement must not shoot.
   */
  private boolean snapped = false;
  /**
   * Previous accelerometer reading, compared with the next one to detect movement over 0.5 on any
   * axis.
   */
  private float lastx = 0, lasty = 0, lastz = 0;
  /**
   * True after a successful autofocus and reset when movement starts a refocus; while it holds,
   * snap() shoots without focusing first.
   */
  private boolean focused = false;
  
  public PunchItCamera(Context context, AttributeSet attributes, int defStyle)
  {
    super(context, attributes, defStyle);
    initialize();
  }
  
  public PunchItCamera(Context context, AttributeSet attributes)
  {
    super(context, attributes);
    initialize();
  }
  
  public PunchItCamera(Context context)
  {
    super(context);
    initialize();
  }
  

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    
    // Sets property 606 false, then subscribes this view to Controller property changes, which
    // arrive in modified().
    Controller.instance.requestBOOL(606, false);
    Controller.instance.register(this);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    open();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    // Runs on every surface change and configures whatever camera the open() call in
    // surfaceCreated produced.
    Attache.attach((Activity) getContext(), camera, holder);
  }
  
  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    close();
  }
  
  /** CALLBACK */
  public void onAutoFocus(boolean success, Camera _camera) { autofocus(success); }
  
  /** CALLBACK */
  public void onPictureTaken(byte[] data, Camera _camera) { picturetaken(data); }
  
  /** CALLBACK */
  public void onAccuracyChanged(Sensor sensor, int accuracy) {}
  
  /** CALLBACK */
  public void onSensorChanged(SensorEvent event) { sensorchanged(event); }
  
  /** CALLBACK */
  public void onUploadPrepared(final SendUpload sendupload)
  {
    // Makes sure uploaded always runs on the UI thread: it runs directly when already there and is
    // otherwise posted to this view.
    Runnable action = new Runnable()
    {
      public void run() { uploaded(sendupload); }
    };
    if (Util.isUIThread()) { action.run(); }
    else { post(action); }
  }
  
  /** CONTROLLER RECEIVER */
  public void modified(int property)
  {  
    // Maps each action property to its handler; any other property is ignored.
    switch (property)
    {
      case 606 : torch(); break;
      case 601 : snap(); break;
      case 600 : back(); break;
      case 603 : tryagain(); break;
      case 604 : add(); break;
      case 605 : done(); break;
    }
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    
    // Unsubscribes, cancels pending preparation tasks and stops sensor updates; the camera itself
    // is released in surfaceDestroyed.
    Controller.instance.unregister(this);
    XAsyncTask.cancelAll(PunchItCameraPrepareUploadTask.class);
    
    try
    {
      SensorManager sensormanager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
      sensormanager.unregisterListener(this);
    }
    catch (Exception x) { DBG.m(x); }
  }
  
  private void initialize()
  {
    try
    {
      // Skips the surface setup in the layout editor, where no camera exists.
      if (isInEditMode() == false)
      {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // Push buffers are the surface type the camera preview needs on older Android versions;
        // newer versions set it on their own.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
      }
    }
    catch (Exception x) { DBG.m(x); }
  }
  
  private void open()
  {
    // Releases any previous camera first, so repeated surface creation does not hold two camera
    // instances.
    close();
    try
    {
      tempfiles.clear();
      boolean featurecamera = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
      if (!featurecamera)
      {
        Controller.instance.requestBOOL(600, true);
        Controller.instance.requestINT(3, 12);
      }
      else
      {
        camera = Camera.open();
        XAnalytics.viewedCamera();
        XAnalytics.begSession(getContext());
      }
      
      // Setting property 602 false shows the snap button and hides the add button.
      Controller.instance.requestBOOL(602, false);
      
      List<String> focusModes = camera.getParameters().getSupportedFocusModes();
      // The accelerometer is watched only when autofocus is available, because its only use here
      // is to start a refocus.
      if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
      {
        SensorManager sensormanager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensormanager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
      }
    }
    catch (Exception x) { DBG.m(x); }
  }
  
  /**
   * Static because it touches no view state; it only cancels pending upload preparation.
   */
  private static void back() { XAsyncTask.cancelAll(PunchItCameraPrepareUploadTask.class); }
  
  private void torch()
  {
    // Defaults to off, so the torch turns off when property 606 is false or the device lacks torch
    // mode.
    String flashmode = Camera.Parameters.FLASH_MODE_OFF;
    Camera.Parameters parameters = null;
    try
    {
      parameters = camera.getParameters();
      boolean torch = Controller.queryBOOL(606);
      if (torch)
      {
        List<String> supportedflashmodes = parameters.getSupportedFlashModes();
        if (supportedflashmodes != null && supportedflashmodes.isEmpty() == false)
        {
          if (supportedflashmodes.contains(Camera.Parameters.FLASH_MODE_TORCH))
          {
            flashmode = Camera.Parameters.FLASH_MODE_TORCH;
          }
        }
      }
    }
    catch (Exception x) { DBG.m(x); }
    
    // Applies nothing when getParameters did not succeed.
    if (parameters != null)
    {
      try
      {
        parameters.setFlashMode(flashmode);
        camera.setParameters(parameters);
      }
      catch (Exception x) { DBG.m(x); }
    }
  }
  
  /**
   * Example: on the first snap with autofocus supported, focused is false, so snapped is set and
   * autofocus starts, and autofocus() then takes the picture. After a successful focus with no
   * movement since, the picture is taken at once.
   */
  private void snap()
  {
    try
    {
      XAnalytics.snappedCamera();
      
      if (camera != null)
      {
        List<String> focusModes = camera.getParameters().getSupportedFocusModes();
        if (focused == false && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
        {
          snapped = true;
          camera.autoFocus(new PunchItCameraCallback(this));
        }
        else
        {
          // Only the JPEG callback is supplied; the shutter and raw callbacks are null.
          camera.takePicture(null, null, new PunchItCameraCallback(this));
        }
      }
    }
    catch (Exception x) { DBG.m(x); }
  }
  
  /**
   * Discards only the newest capture and resumes the preview for a retake; earlier captures stay.
   */
  private void tryagain()
  {
    try
    {
      eraselasttempfile();
      camera.startPreview();
      Controller.instance.requestBOOL(602, false);
    }
    catch (Exception x) { DBG.m(x); }
  }
  
  private void add()
  {
    try
    {
      // Example: with 3 files the preview stays stopped and property 3 is set to 15; with 2 files
      // the preview resumes for another shot.
      if (tempfiles.size() < 3)
      {
        camera.startPreview();
        Controller.instance.requestBOOL(602, false);
      }
      else
      {
        Controller.instance.requestINT(3, 15);
      }
    }
    catch (Exception x) { DBG.m(x); }
  }
  
  private void done()
  {
    try
    {
      // With no captures, done only sets property 600 and starts no task.
      if (tempfiles.isEmpty() == false)
      {
        File cachedir = getContext().getCacheDir();
  
        // toArray gives the task its own array, so later changes to tempfiles do not affect it.
        // The task deletes these files when it finishes.
        PunchItCameraPrepareUploadTask pitchuploadtask = new PunchItCameraPrepareUploadTask(this, tempfiles.toArray(new File[0]), cachedir);
        pitchuploadtask.execute(new Void[] { null, null });
      }
      else
      {
        Controller.instance.requestBOOL(600, true);  
      }
    }
    catch (Exception x)
    {
      DBG.m(x);
      Controller.instance.requestINT(3, 14);
    }
  }
  
  private void uploaded(SendUpload sendupload)
  {
    // The task leaves uploadtoken null on any failure, so in that case property 4 is set to 16
    // instead of starting the upload service.
    if (sendupload.uploadtoken != null)
    {
      try
      {
        Activity activity = (Activity) getContext();
  
        // Passes the prepared SendUpload as an extra keyed by its class name, then requests the
        // SpinToWin screen through property 1.
        Intent intent = new Intent(activity, SVCSendUpload.class);
        intent.setAction("UPLOAD");
        intent.putExtra(SendUpload.class.getName(), sendupload);
        activity.startService(intent);
  
        String screenname = SpinToWin.class.getName();
        Controller.instance.requestSTRING(1, screenname);
      }
      catch (Exception x)
      {
        DBG.m(x);
        Controller.instance.requestINT(4, 16);
      }
    }
    else
    {
      Controller.instance.requestINT(4, 16);
    }
  }
  
  private void autofocus(boolean success)
  {
    // A failed focus leaves focused as it was but still lets a pending snap shoot, so the picture
    // is taken even without focus.
    if (success) { focused = true; }
    
    try
    {
      if (snapped && camera != null)
      {
        // Cleared before shooting, so focus callbacks started by later sensor movement take no
        // extra pictures for the same snap.
        snapped = false;
        camera.takePicture(null, null, new PunchItCameraCallback(this));
      }
    }
    catch (Exception x) { DBG.m(x); }
  }
  
  private void picturetaken(byte[] data)
  {
    try
    {
      // Each shot gets its own cache file and is added to tempfiles before the bounds check, so
      // tryagain can still remove it.
      File tempfile = writetempfile(data);
      tempfiles.add(tempfile);
      /** sanity check */
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Reads only the header to get width and height for the log, without allocating a bitmap.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(tempfile.getPath(), options);
      
      DBG.m("TEMPFILE: " + tempfile.getName() + " " + options.outWidth + "x" + options.outHeight);
      // Turns the torch request off and sets property 602 true, which hides the snap button and
      // lets the add button react.
      Controller.instance.requestBOOL(606, false);
      Controller.instance.requestBOOL(602, true);
    }
    catch (Exception x)
    {
      DBG.m(x);
      Controller.instance.requestINT(3, 14);
    }
  }
  
  private void sensorchanged(SensorEvent event)
  {
    try
    {
      float x = event.values[0];
      float y = event.values[1];
      float z = event.values[2];

      boolean changed = false;
      // Example: x moving from 0.2 to 0.9 gives changex 0.7 > 0.5 and starts a refocus. The first
      // event is compared with the initial zeros.
      float changex = Math.abs(lastx - x);
      float changey = Math.abs(lasty - y);
      float changez = Math.abs(lastz - z);
      if (changex > 0.5) { changed = true; }
      else if (changey > 0.5) { changed = true; }
      else if (changez > 0.5) { changed = true; }

      if (changed && camera != null)
      {
        // Marks the focus as stale, so the next snap() waits for autofocus again.
        focused = false;
        camera.autoFocus(new PunchItCameraCallback(this));
      }

      // Stored even when nothing changed, so slow drift below 0.5 per event never starts a
      // refocus.
      lastx = x;
      lasty = y;
      lastz = z;
    }
    catch (Exception x) { DBG.m(x); }
  }
  
  private File writetempfile(byte[] data) throws IOException
  {
    FileOutputStream output = null;
    try
    {
      File cachedir = getContext().getCacheDir();
      // createTempFile picks a unique name in the cache directory, so successive shots never
      // overwrite each other.
      File cameratemp = File.createTempFile("receipt", ".jpg", cachedir);
      output = new FileOutputStream(cameratemp);
      output.write(data);
      return cameratemp;
    }
    finally { if (output != null) { try { output.close(); } catch (IOException x) {} } }
  }
  
  /**
   * Removes and deletes the newest capture; does nothing when the list is empty.
   */
  private void eraselasttempfile()
  {
    try
    {
      if (tempfiles.isEmpty() == false)
      {
        File file = tempfiles.removeLast();
        file.delete();
      }
    }
    catch (Exception x) { DBG.m(x); }
  }
  
  private void close()
  {
    try
    {
      // Ends the analytics session begun in open(). The release block below is skipped when no
      // camera is open.
      XAnalytics.endSession(getContext());
      // The accelerometer that open() watches stops with the camera; open() watches it again.
      SensorManager sensormanager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
      sensormanager.unregisterListener(this);
      
      if (camera != null)
      {
        camera.stopPreview();
        camera.release();
        camera = null;
      }
      
      tempfiles.clear();
    }
    catch (Exception x) { DBG.m(x); }
  }
}
