/*
 * A web view that, on its first draw after each attach, clears itself and starts a
 * PrizeGalleryFetcherAsyncTask that loads the prize gallery URL. The dirty flag links attach to
 * onDraw: attach sets it, refresh clears it, and modified ignores every property, so only a new
 * attach triggers another fetch. The view is registered with Controller.instance while attached,
 * and detaching cancels any fetcher still running.
 */
package com.obtatra.punchcard.x.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class PrizeGallery extends RevealingBridgedWebView implements Receiver
{
  private boolean dirty;

  public PrizeGallery(final Context context)
  {
    super(context);
  }

  public PrizeGallery(final Context context, final AttributeSet attributes)
  {
    super(context,attributes);
  }

  public PrizeGallery(final Context context, final AttributeSet attributes, final int defStyle)
  {
    super(context,attributes,defStyle);
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    Controller.instance.register(this);
    dirty = true; // stale
  }

  public View getCover()
  {
    View cover = null;
    try
    {
      // Looks up the cover in the hosting Activity; a context that is not an Activity throws
      // ClassCastException, which is logged and yields null.
      cover = ((Activity) getContext()).findViewById(R.id.xoffersprizegallerycover);
    }
    catch (Exception x)
    {
      DBG.m(x);
    }
    return(cover);
  }

  protected void onDraw(final Canvas canvas)
  {
    // on every draw event, we will verify we have displaying
    // the correct page
    if (dirty)
    {
      refresh(true);
    }

    super.onDraw(canvas);
  }

  public void modified(final int property)
  {
    switch (property)
    {
    default:
      break;
    }
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    Controller.instance.unregister(this);
    XAsyncTask.cancelAll(PrizeGalleryFetcherAsyncTask.class);
  }

  private void refresh(final boolean forced)
  {
    // Cleared first, so later draws during the fetch do not restart it.
    dirty = false;
    try
    {
      this.clearHistory();
      this.clearView();

      final boolean fresh = PrizeGalleryFetcherAsyncTask.isFresh();
      final boolean preoccupied = XAsyncTask.preoccupied(PrizeGalleryFetcherAsyncTask.class);

      // Because onDraw passes forced as true, running fetchers are cancelled and a new one started
      // whatever fresh and preoccupied say.
      boolean load = !fresh && !preoccupied;
      if (forced)
      {
        XAsyncTask.cancelAll(PrizeGalleryFetcherAsyncTask.class);
        load = true;
      }

      // if content not fresh and not in progress....
      if (load)
      {
        final AsyncTask<Void, Void, Exception> task = new PrizeGalleryFetcherAsyncTask(this);
        task.execute(null, null);
      }
    }
    catch (Exception x)
    {
      DBG.m(x);
    }
  }

}
