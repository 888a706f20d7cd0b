package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.DBG;

/**
 * The receipt image, fetched by ReceiptFetcherAsyncTask from the URL in property 500 on each
 * attach unless a fetch is fresh or in flight.
 */
public class Receipt extends ImageView
{
  public Receipt(final Context context, final AttributeSet attributes)
  {
    super(context,attributes);
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    try
    {
      if (!ReceiptFetcherAsyncTask.isFresh() && !XAsyncTask.preoccupied(ReceiptFetcherAsyncTask.class))
      {
        final AsyncTask<Void, Void, Exception> task = new ReceiptFetcherAsyncTask(this);
        task.execute(null, null);
      }
    }
    catch (Exception x)
    {
      DBG.m(x);
    }
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    XAsyncTask.cancelAll(ReceiptFetcherAsyncTask.class);
  }
}
