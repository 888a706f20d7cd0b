/*
 * Task that loads the card page into a Card and records a freshness window of EXPIRES milliseconds
 * after finishing, which Card.refresh consults. The URL is captured at construction. The page load
 * starts in onPreExecute on the UI thread, and doInBackground adds no work of its own.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.Freshness;
import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;

class CardFetcherAsyncTask extends XAsyncTask
{
    private static final long EXPIRES = 15000; // msec
    /**
     * Static, so freshness is shared across all instances and reflects the most recent fetch from
     * any Card.
     */
    private static final Freshness freshness = new Freshness();

    private final Card card;
    private final String url;

    CardFetcherAsyncTask(Card card)
    {
        super();
        this.card = card;
        url = Controller.querySTRING(21);
    }

    static boolean isFresh()
    {
        return freshness.isFresh();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        freshness.spoil();
        // A null URL loads the bundled notfound page instead.
        card.loadUrl(url != null ? url : "file:///android_asset/notfound.htm");
    }

    @Override
    protected Exception doInBackground(Void... params)
    {
        super.doInBackground(params);
        return null;
    }

    @Override
    protected void onPostExecute(Exception x)
    {
        super.onPostExecute(x);
        freshness.freshen(EXPIRES);
    }
}
