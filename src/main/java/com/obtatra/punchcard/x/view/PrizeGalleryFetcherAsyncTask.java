/*
 * Asks XAPI.fetchPrizeGallery for the gallery on a worker thread and loads its URL into the owning
 * PrizeGallery, or a bundled not-found page when no gallery or URL comes back. The static
 * Freshness record is shared by every instance. It is spoiled when a run starts or fails and set
 * to last EXPIRES milliseconds after a successful load. Boolean property 2 is held true from
 * onPreExecute until onPostExecute.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.Freshness;
import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XPrizeGallery;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

class PrizeGalleryFetcherAsyncTask extends XAsyncTask
{
  private final static long EXPIRES = (15 * 1000); // 15 seconds
  private final static Freshness freshness = new Freshness();
  private String url;

  private final PrizeGallery prizegallery;

  PrizeGalleryFetcherAsyncTask(final PrizeGallery prizegallery)
  {
    this.prizegallery = prizegallery;
  }

  static boolean isFresh()
  {
    return (freshness.isFresh());
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();

    Controller.instance.requestBOOL(2,true);
    freshness.spoil();
  }

  protected Exception doInBackground(final Void... params)
  {
    super.doInBackground(params);
    Exception result = null;
    try
    {
      url = null;
      final XPrizeGallery xprizegallery = XAPI.fetchPrizeGallery();
      // A null gallery leaves url null, which onPostExecute turns into the not-found page.
      if (xprizegallery != null)
      {
        url = xprizegallery.getURL();
      }
      DBG.m("PRIZEGALLERY URL: " + url);
      freshness.freshen();
    }
    catch (Exception x)
    {
      result = x;
      freshness.spoil();
    }
    return(result);
  }

  protected void onPostExecute(final Exception result)
  {
    super.onPostExecute(result);

    Controller.instance.requestBOOL(2,false);
    if (result instanceof InvalidTokenException)
    {
      // An InvalidTokenException sets int property 3 to 3; any other failure is only logged.
      Controller.instance.requestINT(3,3);
    }
    else if (result != null)
    {
      DBG.m(result);
    }
    else
    {
      if (prizegallery != null)
      {
        DBG.m("PRIZEGALLERY LOAD: " + url);
        prizegallery.loadUrl((url != null) ? url : "file:///android_asset/notfound.htm");
      }
      freshness.freshen(EXPIRES);
    }
  }
}
