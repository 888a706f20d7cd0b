/*
 * Shows nearby locations as a list and lets the user pick one as the current punch card. The list
 * is filled by NearbyCardsAdapter, which receives results from NearbyCardsFetcherAsyncTask. Each
 * fetch takes its search text from controller property 403 and its zip or city from 404; the
 * on-screen placeholder strings are turned into null first. A forced refresh runs on every attach,
 * and another is posted when property 400 changes to 2 or 3. Registration with Controller happens
 * in onAttachedToWindow and is undone in onDetachedFromWindow, which also cancels any fetch still
 * running.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XCard;
import com.obtatra.punchcard.x.XLocation;
import com.obtatra.punchcard.x.XUtil;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class NearbyCards extends FourSquareListView implements AdapterView.OnItemClickListener, Receiver
{
    /**
     * Owned by this view for its whole life; the fetch task writes into it through the
     * NearbyCardsInfoBinder interface.
     */
    private final NearbyCardsAdapter nearbycardsadapter;

    public NearbyCards(Context context, AttributeSet attributes)
    {
        super(context, attributes);
        
        // Footer.
        footer();
        
        // Passing this view as the adapter's parent view lets bind post its list updates through
        // this view's message queue.
        nearbycardsadapter = new NearbyCardsAdapter(context, R.layout.xpunchcardsnearbycardsitem, this);
        setAdapter(nearbycardsadapter);
        setOnItemClickListener(this);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        
        // Force a refresh of the data the next time we're shown.
        NearbyCardsFetcherAsyncTask.spoil();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // This registration is paired with the unregister in onDetachedFromWindow, so the view
        // only gets modified callbacks while attached.
        Controller.instance.register(this);
        
        // Forced, so every attach fetches again even when the shared freshness still reports fresh
        // data.
        refresh(true);
    }

    //
    // AdapterView.OnItemClickListener Implementation.
    //
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        select(position);
    }

    //
    // Receiver Implementation.
    //
    
    @Override
    public void modified(int property)
    {
        switch (property)
        {
        // Only property 400 is handled; every other property is ignored.
        case 400:
            punchcards();
            break;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        Controller.instance.unregister(this);
        
        // Be sure to cancel any and all pending fetches.
        XAsyncTask.cancelAll(NearbyCardsFetcherAsyncTask.class);
    }

    private void punchcards()
    {
        // The value of 400 picks the case: 2 or 3 schedule a forced refresh, and any other value,
        // for example 6 as set by select, does nothing.
        int se = Controller.queryINT(400);
        switch (se)
        {
        case 2:
        case 3:
            // Force a refresh when we enter these screen elements.
            {
                final boolean force = true;
                // Posting runs the refresh after the current modified callback returns, rather
                // than starting a fetch from inside it.
                Runnable action = new Runnable() { @Override public void run() { refresh(force); } };
                post(action);
            }
            break;
        default:
            // Do nothing.
            break;
        }
    }

    private void refresh(boolean forced)
    {
        try
        {
            boolean stale = !NearbyCardsFetcherAsyncTask.isFresh();
            boolean busy = XAsyncTask.preoccupied(NearbyCardsFetcherAsyncTask.class);
            // A fetch starts only when the data is stale and no fetch of this class is running;
            // for example, stale with a fetch already running gives fetch = false.
            boolean fetch = (stale && !busy);
            
            // Be sure to cancel any and all pending fetches if we have a forced load.
            if (forced)
            {
                // A forced load cancels running fetches of this class and then fetches anyway,
                // whatever the freshness or busy state.
                XAsyncTask.cancelAll(NearbyCardsFetcherAsyncTask.class);
                fetch = true;
            }
            
            if (fetch)
            {
                String query = getQuery();
                String ziporcity = getZipOrCity();
                final NearbyCardsFetcherAsyncTask task = new NearbyCardsFetcherAsyncTask(nearbycardsadapter, query, ziporcity);
                task.execute((Void)null, (Void)null);
            }
        }
        catch (Exception x)
        {
            // Errors are only logged, and the list keeps whatever rows it already had.
            DBG.m(x);
        }
    }

    private String getQuery()
    {
        String query = Controller.querySTRING(403);

        // Convert the search 'nearby' to null.
        String nearby = getResources().getString(R.string.xpunchcardsnearbycardssearchnearby);
        // The equals call is made on the resource string, so a null query simply stays null. A
        // null query sends no search term to the fetch.
        if (nearby.equals(query))
        {
            query = null;
        }
        
        return query;
    }

    private String getZipOrCity()
    {
        // Get the search params.
        String ziporcity = Controller.querySTRING(404);
        
        // Convert the zip or city placeholder to null.
        String placeholder = getResources().getString(R.string.xpunchcardsnearbycardsziporcity);
        // Same rule as getQuery: the placeholder text, or a missing value, reaches the fetch task
        // as null.
        if (placeholder.equals(ziporcity))
        {
            ziporcity = null;
        }
        
        return ziporcity;
    }

    private void select(int position)
    {
        try
        {
            // A position outside the adapter's range throws here; the exception is caught below
            // and nothing is requested.
            XLocation xlocation = nearbycardsadapter.getItem(position);
            XCard xcard = xlocation.getXCard();
            XUtil.setPUNCHCARD(xcard);
            // The card is stored before properties 400 and 406 are requested, so receivers
            // reacting to those changes can already read it.
            Controller.instance.requestINT(400, 6);
            Controller.instance.requestBOOL(406, true);        
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
    }
}
