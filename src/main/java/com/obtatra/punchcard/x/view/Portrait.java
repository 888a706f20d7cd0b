/*
 * Registers with Controller while attached to a window. Each time property 2254 is reported, it
 * cancels any PortraitFetcherAsyncTask and starts a new one for this view. Detaching unregisters
 * it and cancels the fetch again.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

/**
 * The picture just taken (property 2257), fetched by PortraitFetcherAsyncTask once the camera
 * publishes it (2254).
 */
public class Portrait extends ImageView implements Receiver
{
  public Portrait(final Context context, final AttributeSet attributes)
  {
    super(context,attributes);
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    Controller.instance.register(this);
  }

  public void modified(final int property)
  {
    switch (property)
    {
    case 2254:
    {
      // Earlier fetches are cancelled before the new one starts, so a repeated 2254 restarts the
      // fetch instead of adding a second one.
      XAsyncTask.cancelAll(PortraitFetcherAsyncTask.class);
      final AsyncTask<Void, Void, Exception> task = new PortraitFetcherAsyncTask(this);
      task.execute(null, null);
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
    // Cancelling here means no fetch keeps running for a view that has left the window.
    XAsyncTask.cancelAll(PortraitFetcherAsyncTask.class);
  }
}
