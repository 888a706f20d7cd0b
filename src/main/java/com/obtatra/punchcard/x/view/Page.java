/*
 * A web view that, once attached and on its next draw, clears itself and starts a
 * PageFetcherAsyncTask that loads the URL held in string property 1750. The view is registered
 * with Controller.instance while attached. A change to property 1750 marks it dirty, so the
 * following onDraw fetches again. The dirty flag is the only state shared by modified, onDraw and
 * refresh, and detaching cancels any fetcher still running.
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

public class Page extends RevealingBridgedWebView implements Receiver
{
  private boolean dirty;

  public Page(final Context context)
  {
    super(context);
  }

  public Page(final Context context, final AttributeSet attributes)
  {
    super(context,attributes);
  }

  public Page(final Context context, final AttributeSet attributes, final int defStyle)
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
    // Forces a fetch on the first draw after each attach, even when an earlier fetch still counts
    // as fresh.
    dirty = true; // stale
  }

  public View getCover()
  {
    View cover = null;
    try
    {
      // A context that is not an Activity throws ClassCastException here; it is logged and the
      // method returns null.
      cover = ((Activity) getContext()).findViewById(R.id.xpagecover);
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
    case 1750:
    {
      dirty = true;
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
    XAsyncTask.cancelAll(PageFetcherAsyncTask.class);
  }

  private void refresh(final boolean forced)
  {
    // Cleared before the fetch starts, so draws that happen while it runs do not start another
    // one.
    dirty = false;
    try
    {
      this.clearHistory();
      this.clearView();

      final boolean fresh = PageFetcherAsyncTask.isFresh();
      final boolean preoccupied = XAsyncTask.preoccupied(PageFetcherAsyncTask.class);

      // Example: fresh false and preoccupied true gives load false, but forced overrides both and
      // cancels any running fetchers first.
      boolean load = !fresh && !preoccupied;
      if (forced)
      {
        XAsyncTask.cancelAll(PageFetcherAsyncTask.class);
        load = true;
      }

      // if content not fresh and not in progress....
      if (load)
      {
        final AsyncTask<Void, Void, Exception> task = new PageFetcherAsyncTask(this);
        task.execute(null, null);
      }
    }
    catch (Exception x)
    {
      DBG.m(x);
    }
  }

}
