/*
 * Web view that shows a terms-of-service page whose URL comes from a TermsOfServiceAsyncTask.
 * Every constructor applies the same settings: JavaScript, automatic windows and zoom controls
 * off, no cache, no scroll bars, and a TermsOfServiceWebViewClient. Attaching registers with
 * Controller.instance and marks the view dirty; the next onDraw clears the page and starts a task,
 * which loads the URL into this view. Detaching unregisters the view and cancels every running
 * task of that class.
 */
package com.obtatra.punchcard.x.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class TermsOfService extends WebView implements Receiver
{
    /**
     * True from attach until the first draw, so one task starts per attachment.
     */
    private boolean dirty;

    public TermsOfService(Context context)
    {
        super(context);

        this.initialize();
    }

    public TermsOfService(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);

        this.initialize();
    }

    public TermsOfService(Context context, AttributeSet attributeset, int style)
    {
        super(context, attributeset, style);

        this.initialize();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        Controller.instance.register(this);

        this.dirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(this.dirty)
        {
            // onDraw is the only caller and always passes true, so any running task is replaced.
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

        XAsyncTask.cancelAll(TermsOfServiceAsyncTask.class);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initialize()
    {
        try
        {
            WebSettings websettings = this.getSettings();

            websettings.setJavaScriptEnabled(false);
            websettings.setJavaScriptCanOpenWindowsAutomatically(false);

            websettings.setBuiltInZoomControls(false);

            // LOAD_NO_CACHE makes every load fetch the page from the network instead of using a
            // cached copy.
            websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            this.setHorizontalScrollBarEnabled(false);
            this.setVerticalScrollBarEnabled(false);

            TermsOfServiceWebViewClient termsofserviceWebViewClient = new TermsOfServiceWebViewClient();

            this.setWebViewClient(termsofserviceWebViewClient);
        }

        catch(Exception exception)
        {
            // An exception part-way through leaves the remaining settings at their defaults.
            DBG.m(exception);
        }
    }

    private void refresh(boolean forced)
    {
        this.dirty = false;

        try
        {
            this.clearHistory();

            // Blanks the previous page so old content is not shown while the task resolves the
            // URL.
            this.clearView();

            boolean preoccupied = XAsyncTask.preoccupied(TermsOfServiceAsyncTask.class);

            // There is no freshness check here: an unforced refresh starts a task whenever none is
            // running.
            boolean proceed = (preoccupied == false);

            if(forced)
            {
                XAsyncTask.cancelAll(TermsOfServiceAsyncTask.class);

                proceed = true;
            }

            if(proceed)
            {
                AsyncTask<Void, Void, Exception> asynctask = new TermsOfServiceAsyncTask(this);

                asynctask.execute(null, null);
            }
        }

        catch(Exception exception)
        {
            DBG.m(exception);
        }
    }
}
