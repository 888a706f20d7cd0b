/*
 * Static camera helpers: opening a front-facing camera, rotating the preview and picture to match
 * the display, picking the largest supported picture size within a bound, and logging a camera's
 * parameters. Camera APIs from SDK 9 onward are looked up by reflection rather than called
 * directly. Failures are logged and turn into a null result or a fixed 90-degree rotation instead
 * of exceptions. setOrientation and getMaximalSize work on a Parameters object that the caller
 * must still apply to the camera.
 */
package com.obtatra.punchcard.x.view;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.Surface;

import jargon.x.android.DBG;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class Cameraman
{
    /**
     * Returns the first camera whose facing equals CAMERA_FACING_FRONT, already opened, or null
     * below SDK 9, when no camera faces front, or when any reflective step or the open fails.
     */
    public static Camera getForwardFacingCamera()
    {
        Camera camera = null;
        try
        {
            if (Build.VERSION.SDK_INT >= 9)
            {
                Method getNumberOfCameras = Camera.class.getMethod("getNumberOfCameras");
                int numcameras = (Integer)getNumberOfCameras.invoke(null);
                // A reported count of 20 still scans only indices 0 to 14.
                numcameras = Math.min(numcameras,15);
                for (int n=0; n<numcameras; n++)
                {
                    Class<?> camerainfoclass = Class.forName("android.hardware.Camera$CameraInfo");
                    Object camerainfo = camerainfoclass.newInstance();
                    Method getCameraInfo = Camera.class.getMethod("getCameraInfo",Integer.TYPE,camerainfoclass);
                    getCameraInfo.invoke(null,n,camerainfo);
                    int CAMERA_FACING_FRONT = camerainfoclass.getField("CAMERA_FACING_FRONT").getInt(null);
                    int facing = camerainfoclass.getField("facing").getInt(camerainfo);
                    if (facing == CAMERA_FACING_FRONT)
                    {
                        Method open = Camera.class.getMethod("open",Integer.TYPE);
                        camera = (Camera)open.invoke(null,n);
                        // Stops at the first match, so with two front cameras only the lower index
                        // is opened.
                        break;
                    }
                }
            }
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
        return camera;
    }

    /**
     * Sets the preview display orientation and the picture rotation from the current display
     * rotation, using the camera info read for index 0 whatever camera is passed in.
     */
    public static void setOrientation(Activity activity, Camera camera, Camera.Parameters parameters)
    {
        int androidSDKVersion = Build.VERSION.SDK_INT;
        Method setDisplayOrientationMethod = null;
        try
        {
            // If this lookup fails the method stays null, every later invoke checks for that, and
            // only parameters.setRotation still applies.
            setDisplayOrientationMethod = Camera.class.getMethod("setDisplayOrientation",Integer.TYPE);
        }
        catch (Exception x)
        {
            DBG.m("WARNING: Camera.setDisplayOrientationMethod not found.");
        }
        try
        {
            if (androidSDKVersion >= 9)
            {
                Class<?> cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");
                Object info = cameraInfoClass.newInstance();
                Method getCameraInfo = Camera.class.getMethod("getCameraInfo",Integer.TYPE,cameraInfoClass);
                getCameraInfo.invoke(null,0,info);
                Display display = activity.getWindowManager().getDefaultDisplay();
                Method getRotation = Display.class.getMethod("getRotation");
                int rotation = (Integer)getRotation.invoke(display);
                // Maps the display's rotation constant to degrees; an unrecognized value stays 0.
                int degrees = 0;
                switch (rotation)
                {
                case Surface.ROTATION_0: degrees = 0; break;
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
                }
                int result;
                if (cameraInfoClass.getField("facing").getInt(info) == cameraInfoClass.getField("CAMERA_FACING_FRONT").getInt(null))
                {
                    // Front camera example: sensor orientation 270 with the display at 0 degrees
                    // gives 270, then (360-270)%360 = 90; the second step compensates for the
                    // mirrored front preview.
                    result = (cameraInfoClass.getField("orientation").getInt(info) + degrees) % 360;
                    result = (360 - result) % 360;
                }
                else
                {
                    // Back camera example: orientation 90 with the display at 270 gives
                    // (90-270+360)%360 = 180; adding 360 keeps the value non-negative before the
                    // modulo.
                    result = (cameraInfoClass.getField("orientation").getInt(info) - degrees + 360) % 360;
                }
                if (setDisplayOrientationMethod != null) setDisplayOrientationMethod.invoke(camera,result);
                // This only changes the Parameters object and takes effect once the caller applies
                // it to the camera.
                parameters.setRotation(result);
            }
            else
            {
                // Below SDK 9 no camera info is read, so the preview gets a fixed 90 degrees and
                // the picture rotation is left unchanged.
                if (setDisplayOrientationMethod != null) setDisplayOrientationMethod.invoke(camera,90);
            }
        }
        catch (Exception x)
        {
            // Any failure in the reflective path falls back to the same fixed 90 degrees.
            try
            {
                if (setDisplayOrientationMethod != null) setDisplayOrientationMethod.invoke(camera,90);
            }
            catch (Exception x2)
            {
                DBG.m(x2);
            }
        }
    }

    /**
     * Returns the supported picture size with the longest diagonal whose width is at most maxw and
     * height at most maxh, or null if none fits, the list is null, or an error occurs.
     */
    public static Camera.Size getMaximalSize(Camera.Parameters parameters, int maxw, int maxh)
    {
        Camera.Size newsize = null;
        try
        {
            List<Camera.Size> supportedpicturesizes = parameters.getSupportedPictureSizes();
            if (supportedpicturesizes != null)
            {
                Iterator<Camera.Size> it = supportedpicturesizes.iterator();
                while (it.hasNext())
                {
                    Camera.Size size = it.next();
                    if (size != null && size.width <= maxw && size.height <= maxh)
                    {
                        // The first fitting size seeds the choice and, compared with itself, is
                        // kept. Example with maxw 1280 and maxh 960: 640x480 (diagonal 800) gives
                        // way to 1280x960 (1600), and 1920x1080 is skipped. On a tie the earlier
                        // size is kept.
                        if (newsize == null) newsize = size;
                        float _size = girth(size);
                        float _newsize = girth(newsize);
                        if (_size > _newsize) newsize = size;
                    }
                }
            }
        }
        catch (Exception x)
        {
            newsize = null;
            DBG.m(x);
        }
        return newsize;
    }

    /**
     * Diagonal length of a size in pixels, or 0 for null; for example, 640x480 gives
     * sqrt(409600+230400) = 800.
     */
    static float girth(Camera.Size size)
    {
        float girth = 0;
        if (size != null)
        {
            girth = (float)Math.sqrt(size.width*size.width + size.height*size.height);
        }
        return girth;
    }

    /**
     * Logs every supported picture size, then the flattened parameter string split into one log
     * line per semicolon-separated entry.
     */
    public static void dump(Camera.Parameters parameters)
    {
        DBG.m(" ");
        DBG.m("CAMERA PARAMETERS");
        DBG.m(" ");
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        Iterator<Camera.Size> it = sizes.iterator();
        while (it.hasNext())
        {
            Camera.Size size = it.next();
            DBG.m("CAMERA SIZE: " + size.width + "x" + size.height);
        }
        StringBuffer buffer = new StringBuffer();
        String flattened = parameters.flatten();
        for (int n=0; n<flattened.length(); n++)
        {
            char c = flattened.charAt(n);
            if (c == ';')
            {
                DBG.m(buffer.toString());
                buffer.setLength(0);
            }
            else
            {
                buffer.append(c);
            }
        }
        // Writes out the text after the last semicolon, which the loop never flushes.
        DBG.m(buffer.toString());
        DBG.m(" ");
    }

    private Cameraman() {}
}
