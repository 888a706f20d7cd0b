/*
 * Reads the page URL from string property 1750 on a worker thread and loads it into the owning
 * Page, or a bundled not-found page when the URL is null. Freshness is static, so every instance
 * shares one record. It is spoiled when a run starts and when it fails, and set to last EXPIRES
 * milliseconds only after a successful load.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.Freshness;
import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

class PageFetcherAsyncTask extends XAsyncTask
{
  private final static long EXPIRES = (15 * 1000); // 15 seconds
  private final static Freshness freshness = new Freshness();
  private String url;

  private final Page page;

  PageFetcherAsyncTask(final Page page)
  {
    this.page = page;
  }

  static boolean isFresh()
  {
    return (freshness.isFresh());
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();

    // Set true here and false in onPostExecute, whatever the outcome, or in onCancelled.
    Controller.instance.requestBOOL(2,true);
    freshness.spoil();
  }

  protected Exception doInBackground(final Void... params)
  {
    super.doInBackground(params);
    Exception result = null;
    try
    {
      url = Controller.querySTRING(1750);
      DBG.m("PAGE URL: " + url);
      freshness.freshen();
    }
    catch (Exception x)
    {
      result = x;
      freshness.spoil();
    }
    return(result);
  }

  @Override
  protected void onCancelled()
  {
    super.onCancelled();
    Controller.instance.requestBOOL(2,false);
  }

  protected void onPostExecute(final Exception result)
  {
    super.onPostExecute(result);

    Controller.instance.requestBOOL(2,false);
    if (result instanceof InvalidTokenException)
    {
      // An InvalidTokenException is reported by setting int property 3 to 3; any other failure is
      // only logged and leaves the page as it was.
      Controller.instance.requestINT(3,3);
    }
    else if (result != null)
    {
      DBG.m(result);
    }
    else
    {
      if (page != null)
      {
        DBG.m("PAGE LOAD: " + url);
        page.loadUrl((url != null) ? url : "file:///android_asset/notfound.htm");
      }
      freshness.freshen(EXPIRES);
    }
  }
}
