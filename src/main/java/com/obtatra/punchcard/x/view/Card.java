/*
 * A web view that shows the page at the URL in property 21. It reloads when attached and when
 * property 21 or 605 changes, and it starts a background save of the card id in property 20 when
 * property 405 changes. A change only marks the view dirty and invalidates it; the next onDraw
 * calls refresh, which clears the view and starts a CardFetcherAsyncTask. Running fetches are
 * cancelled when the view detaches.
 */
package com.obtatra.punchcard.x.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class Card extends RevealingBridgedWebView implements Receiver
{
    /**
     * Set when the page must be reloaded and cleared by refresh, so repeated draws between changes
     * load only once.
     */
    private boolean dirty;

    public Card(Context context)
    {
        super(context);
    }

    public Card(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }
    public Card(Context context, AttributeSet attributes, int defStyle)
    {
        super(context, attributes, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Controller.instance.register(this);
        // Forces a load on the first draw after each attach.
        dirty = true;
    }

    /**
     * Returns the view with id xcardcover in the hosting activity, or null when the context is not
     * an Activity or no such view exists.
     */
    @Override
    public View getCover()
    {
        View cover = null;
        try
        {
            Activity activity = (Activity)getContext();
            cover = activity.findViewById(R.id.xcardcover);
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
        // The fetch is deferred to the next draw, and refresh is always forced from here.
        if (dirty) refresh(true);
        super.onDraw(canvas);
    }

    @Override
    public void modified(int property)
    {
        switch (property)
        {
        case 21: dirty = true; invalidate(); break;
        // Saving leaves the page as it is, so it neither dirties nor invalidates the view.
        case 405: savecard(); break;
        case 605: dirty = true; invalidate(); break;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        Controller.instance.unregister(this);
        // Cancellation is requested by task class, so fetches from any Card are cancelled, not
        // only this one's.
        XAsyncTask.cancelAll(CardFetcherAsyncTask.class);
    }

    /**
     * Reads the card id once on the calling thread and hands it to a CardSaverAsyncTask;
     * querySTRING can return null.
     */
    private static void savecard()
    {
        String cardid = Controller.querySTRING(20);
        DBG.m("CARD SAVE: " + cardid);
        CardSaverAsyncTask task = new CardSaverAsyncTask(cardid);
        task.execute(null,null);
    }

    /**
     * Unforced, a fetch starts only when the last one is no longer fresh and none is running;
     * forced, running fetches are cancelled and a new one always starts. Every call in this class
     * passes true.
     */
    private void refresh(boolean forced)
    {
        dirty = false;
        try
        {
            // The old page and its history are cleared before the task loads the new URL.
            clearHistory();
            clearView();
            boolean fresh = CardFetcherAsyncTask.isFresh();
            boolean preoccupied = XAsyncTask.preoccupied(CardFetcherAsyncTask.class);
            boolean execute = !fresh && !preoccupied;
            if (forced)
            {
                XAsyncTask.cancelAll(CardFetcherAsyncTask.class);
                execute = true;
            }
            if (execute)
            {
                AsyncTask<Void,Void,Exception> task = new CardFetcherAsyncTask(this);
                task.execute(null,null);
            }
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
    }
}
