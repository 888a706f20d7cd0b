/*
 * Resolves the offer URL and loads it into an Offer web view. onPreExecute sets controller
 * property 2 to true and marks the static freshness stale. doInBackground reads the URL from
 * controller property 52. onPostExecute sets property 2 back to false, then reports an invalid
 * token as property 3 = 3, logs any other error, or on success loads the URL and keeps it fresh
 * for 15 seconds.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.Freshness;
import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

class OfferFetcherAsyncTask extends XAsyncTask
{
    private static final Freshness freshness = new Freshness();
    
    /**
     * 15 * 1000L = 15000, fifteen seconds if Freshness counts milliseconds.
     */
    private static final long EXPIRES = 15 * 1000L;
    
    private final Offer offer;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background step finishes.
     */
    private String url;

    OfferFetcherAsyncTask(Offer offer)
    {
        this.offer = offer;
    }

    static boolean isFresh()
    {
        return freshness.isFresh();
    }
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        Controller.instance.requestBOOL(2, true);
        freshness.spoil();
    }

    @Override
    protected Exception doInBackground(Void... nothing)
    {
        super.doInBackground(nothing);

        Exception xexception = null;
        try
        {
            url = Controller.querySTRING(52);
            DBG.m("OFFER URL: " + url);
            
            // Replaced by the timed freshen(EXPIRES) in onPostExecute once the URL is loaded.
            freshness.freshen();
        }
        catch (Exception x)
        {
            xexception = x;
            freshness.spoil();
        }
        return xexception;
    }

    @Override
    protected void onPostExecute(Exception xexception)
    {
        super.onPostExecute(xexception);
        Controller.instance.requestBOOL(2, false);
        
        if (xexception instanceof InvalidTokenException)
        {
            Controller.instance.requestINT(3, 3);
        }
        else
        {
            if (xexception != null)
            {
                DBG.m(xexception);
            }
            else
            {
                // Load the URL.
                if (offer != null)
                {
                    DBG.m("OFFER LOAD: " + url);
                    // A null URL falls back to the bundled asset page notfound.htm.
                    offer.loadUrl((url != null) ? url : "file:///android_asset/notfound.htm");
                }
                
                freshness.freshen(EXPIRES);
            }
        }
    }
}
