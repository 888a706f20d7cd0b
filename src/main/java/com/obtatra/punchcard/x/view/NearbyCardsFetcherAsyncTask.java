/*
 * Fetches nearby locations in the background and delivers them to a NearbyCardsInfoBinder.
 * onPreExecute sets controller property 2 to true and marks the shared freshness stale.
 * doInBackground builds an XLocationQuery, calls XAPI.fetchLocations and binds the result; any
 * error is returned rather than thrown. onPostExecute sets property 2 back to false, then handles
 * an invalid token, logs any other error, or on success keeps the data fresh for 60 seconds. The
 * freshness is static, so NearbyCards reads and spoils the same state through isFresh and spoil.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.Freshness;
import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XLocation;
import com.obtatra.punchcard.x.XLocationQuery;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

import java.util.List;

class NearbyCardsFetcherAsyncTask extends XAsyncTask
{
    /**
     * Static, so all instances and NearbyCards share one freshness state.
     */
    private static final Freshness freshness = new Freshness();
    
    private final NearbyCardsInfoBinder binder;
    private final String query;
    private final String ziporcity;
    
    NearbyCardsFetcherAsyncTask(NearbyCardsInfoBinder binder, String query, String ziporcity)
    {
        this.binder = binder;
        this.query = query;
        this.ziporcity = ziporcity;
    }

    static void spoil()
    {
        freshness.spoil();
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
        // The state is marked stale as the fetch starts, so isFresh reports false until the fetch
        // succeeds.
        freshness.spoil();
    }

    @Override
    protected Exception doInBackground(Void... nothings)
    {
        super.doInBackground(nothings);

        Exception xexception = null;
        try
        {
            // query and ziporcity may be null when the user left the placeholders in place.
            XLocationQuery xlocationquery = new XLocationQuery(false, query, ziporcity, null, null);
            List<XLocation> locations = XAPI.fetchLocations(xlocationquery);
            // Runs on the background thread; the adapter's bind posts the actual list change to
            // the UI thread.
            binder.bind(locations);
            freshness.freshen();
        }
        catch (Exception x)
        {
            xexception = x;
            // Any failure leaves the data stale, so the next non-forced refresh fetches again.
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
            // An InvalidTokenException is reported as property 3 set to 3, and nothing is logged.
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
                // 60 * 1000 = 60000, one minute if Freshness counts milliseconds; this replaces
                // the freshen() made in doInBackground.
                freshness.freshen(60 * 1000);
            }
        }
    }
}
