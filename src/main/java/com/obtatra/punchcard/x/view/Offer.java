/*
 * Web view that shows the offer page whose URL is held in controller property 52. Attaching, or a
 * change to property 52, only sets the dirty flag and invalidates. The next onDraw then calls
 * refresh, which clears the page and starts an OfferFetcherAsyncTask. That task reads the URL and
 * calls loadUrl back on this view. Detaching unregisters from Controller and cancels any offer
 * fetch still running.
 */
package com.obtatra.punchcard.x.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class Offer extends RevealingBridgedWebView implements Receiver
{
    // Set when the offer should be refreshed on the next draw.
    //
    private boolean dirty;

    //
    // Constructors.
    //
        
    public Offer(Context context)
    {
        super(context);
    }

    public Offer(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    public Offer(Context context, AttributeSet attributes, int defStyle)
    {
        super(context, attributes, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // With a transparent background, whatever lies behind the web view shows through until
        // page content is drawn.
        setBackgroundColor(Color.TRANSPARENT);
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Controller.instance.register(this);

        // Makes the first draw after each attach load the offer.
        dirty = true;
    }

    //
    // RevealingBridgedWebView Implementation.
    //
    
    @Override
    public View getCover()
    {
        View cover = null;
        
        try
        {
            // The cover is looked up in the hosting activity rather than inside this view. If the
            // context is not an Activity, the cast fails, the error is logged and null is
            // returned.
            cover = ((Activity)getContext()).findViewById(R.id.xoffercover);
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
        
        return cover;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (dirty)
        {
            // Forced, so the page loads even when the shared freshness still reports fresh.
            refresh(true);
        }
        
        super.onDraw(canvas);
    }
    
    //
    // Receiver Implementation.
    //
    
    @Override
    public void modified(int property)
    {
        switch (property)
        {
        case 52:
            
            // The offer URL has changed, we'll just invalidate and let onDraw
            // do the actual refreshing.
            //
            dirty = true;
            // Loading is deferred to onDraw, so several changes before the next frame cause one
            // refresh.
            invalidate();
            break;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        Controller.instance.unregister(this);
        
        // Ensure an offer fetcher task is cancelled when it is useless.
        XAsyncTask.cancelAll(OfferFetcherAsyncTask.class);
    }

    private void refresh(boolean forced)
    {
        // The flag is cleared before the try, so a failing refresh is not retried on every
        // following draw.
        dirty = false;
        
        try
        {
            // Scrub the web view.
            clearHistory();
            clearView();
            
            boolean fresh = OfferFetcherAsyncTask.isFresh();
            boolean preoccupied = XAsyncTask.preoccupied(OfferFetcherAsyncTask.class);
            // Outside a forced load, a fetch starts only when the URL is stale and no offer fetch
            // is running.
            boolean fetch = ((!fresh) && (!preoccupied));

            // Be sure to cancel any pending fetches if this is a forced load.
            if (forced)
            {
                XAsyncTask.cancelAll(OfferFetcherAsyncTask.class);
                fetch = true;
            }
            
            if (fetch)
            {
                final OfferFetcherAsyncTask task = new OfferFetcherAsyncTask(this);
                task.execute((Void)null, (Void)null);
            }
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
    }
}
