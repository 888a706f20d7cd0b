/*
 * Transparent web view whose page is loaded by a SpinFetcherAsyncTask. Attaching marks it dirty,
 * and the next onDraw clears the history and the current page and then starts a fetch; the task
 * later calls loadUrl on this view. getCover looks up a cover view in the hosting activity for the
 * revealing superclass. On detach it unregisters from Controller.instance and cancels every
 * running fetch of that class.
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

public class Spin extends RevealingBridgedWebView implements Receiver
{
    /**
     * Set on attach and cleared by refresh, so a fetch starts once per attachment rather than on
     * every draw.
     */
    private boolean dirty;

    public Spin(Context context)
    {
        super(context);
    }

    public Spin(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public Spin(Context context, AttributeSet attributeset, int style)
    {
        super(context, attributeset, style);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        this.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        Controller.instance.register(this);

        this.dirty = true;
    }

    @Override
    public View getCover()
    {
        View cover = null;

        try
        {
            // This assumes the context is an Activity; any other context throws a
            // ClassCastException, which is logged, and null is returned.
            cover = ((Activity)this.getContext()).findViewById(R.id.xspintowincover);
        }

        catch(Exception exception)
        {
            DBG.m(exception);
        }

        return cover;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(this.dirty)
        {
            // onDraw is the only caller of refresh, and it always forces it.
            this.refresh(true);
        }

        super.onDraw(canvas);
    }

    @Override
    public void modified(int property)
    {
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        Controller.instance.unregister(this);

        XAsyncTask.cancelAll(SpinFetcherAsyncTask.class);
    }

    private void refresh(boolean forced)
    {
        this.dirty = false;

        try
        {
            this.clearHistory();

            this.clearView();

            boolean fresh = SpinFetcherAsyncTask.isFresh();
            boolean preoccupied = XAsyncTask.preoccupied(SpinFetcherAsyncTask.class);

            // When not forced, a fetch starts only if the last result is no longer fresh and no
            // fetch of this class is running; forcing overrides both checks.
            boolean proceed = (fresh == false) && (preoccupied == false);

            if(forced)
            {
                // Any earlier fetches are cancelled before the new one starts.
                XAsyncTask.cancelAll(SpinFetcherAsyncTask.class);

                proceed = true;
            }

            if(proceed)
            {
                AsyncTask<Void, Void, Exception> asynctask = new SpinFetcherAsyncTask(this);

                // execute runs onPreExecute on this thread and doInBackground on a worker thread,
                // then onPostExecute back on this thread.
                asynctask.execute(null, null);
            }
        }

        catch(Exception exception)
        {
            DBG.m(exception);
        }
    }
}
