/*
 * Loads the image at the file URL in string property 2257 on a worker thread, turns it upright
 * from its EXIF orientation, and shows it in the given Portrait. Before the fetch, boolean
 * property 2 is set true and the old image is cleared. Property 2 is set false once onPostExecute
 * runs, whatever the outcome. The decoded bitmap passes from the worker thread to the UI thread
 * through the bitmap field.
 */
package com.obtatra.punchcard.x.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class PortraitFetcherAsyncTask extends XAsyncTask
{
  private Bitmap bitmap;
  private final Portrait portrait;

  PortraitFetcherAsyncTask(final Portrait portrait)
  {
    this.portrait = portrait;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    Controller.instance.requestBOOL(2,true);
    portrait.setImageBitmap(null);
  }

  protected Exception doInBackground(final Void... params)
  {
    super.doInBackground(params);
    Exception result = null;
    try
    {
      final String url = Controller.querySTRING(2257);
      fetch(url);
    }
    catch (Exception x)
    {
      result = x;
    }
    return(result);
  }

  protected void onPostExecute(final Exception result)
  {
    super.onPostExecute(result);
    if (result instanceof InvalidTokenException)
    {
      Controller.instance.requestINT(3,3);
    }
    else if (result != null)
    {
      DBG.m(result);
    }
    else
    {
      portrait.setImageBitmap(bitmap);
    }
    // Dropping the field means the finished task no longer holds the bitmap.
    bitmap = null;
    Controller.instance.requestBOOL(2,false);
  }

  private void fetch(final String source) throws Exception
  {
    InputStream is = null;
    try
    {
      System.gc();

      int rotate = 0;
      // ExifInterface takes a file path, not the file:// URL of 2257.
      final ExifInterface exif = new ExifInterface(new URL(source).getPath());
      final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
      switch (orientation)
      {
      case ExifInterface.ORIENTATION_ROTATE_90:
        rotate = 90;
        break;
      case ExifInterface.ORIENTATION_ROTATE_180:
        rotate = 180;
        break;
      case ExifInterface.ORIENTATION_ROTATE_270:
        rotate = 270;
        break;
      default:
        break;
      }
      DBG.m("Portrait.fetch: EXIF orientation=" + orientation);

      final URL url = new URL(source);
      is = url.openStream();

      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPurgeable = true;
      options.inInputShareable = true;
      bitmap = BitmapFactory.decodeStream(is,null,options);

      // Example: an EXIF tag of ORIENTATION_ROTATE_90 gives rotate 90, so a 640x480 decode becomes
      // a 480x640 bitmap. Any other tag leaves rotate at 0 and skips the matrix. decodeStream
      // fills outWidth and outHeight with the decoded size, so the whole image is rotated.
      if (rotate != 0)
      {
        final Matrix matrix = new Matrix();
        matrix.postRotate(rotate);

        bitmap = Bitmap.createBitmap(bitmap,0,0,options.outWidth,options.outHeight,matrix,false);
      }
    }
    catch (OutOfMemoryError oom)
    {
      bitmap = null;
      System.gc();
      // Out of memory is turned into an ordinary Exception, so onPostExecute logs it and the error
      // does not escape the task.
      throw new Exception("OUT OF MEMORY");
    }
    finally
    {
      if (is != null)
      {
        try
        {
          is.close();
        }
        catch (final IOException ignore)
        {
        }
      }
    }
  }
}
