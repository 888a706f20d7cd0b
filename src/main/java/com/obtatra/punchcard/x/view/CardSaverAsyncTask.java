/*
 * Task that sends a save request for one card id through XAPI.pitchSaveCard. Property 2 is set
 * true before the request and false after it, both on the UI thread. An InvalidTokenException sets
 * property 4 to 3, and other failures are logged.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

class CardSaverAsyncTask extends XAsyncTask
{
    private final String cardid;

    CardSaverAsyncTask(String cardid)
    {
        super();
        this.cardid = cardid;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        Controller.instance.requestBOOL(2,true);
    }

    @Override
    protected Exception doInBackground(Void... params)
    {
        super.doInBackground(params);
        // The exception is returned rather than thrown so onPostExecute can act on it on the UI
        // thread.
        Exception x = null;
        try
        {
            XAPI.pitchSaveCard(cardid);
        }
        catch (Exception x2)
        {
            x = x2;
        }
        return x;
    }

    @Override
    protected void onPostExecute(Exception x)
    {
        super.onPostExecute(x);
        // Reset whatever the outcome, so property 2 does not stay true after a save that
        // completes.
        Controller.instance.requestBOOL(2,false);
        if (x instanceof InvalidTokenException)
        {
            Controller.instance.requestINT(4,3);
        }
        else if (x != null)
        {
            DBG.m(x);
        }
        else
        {
            DBG.m("CARD SAVED");
        }
    }
}
