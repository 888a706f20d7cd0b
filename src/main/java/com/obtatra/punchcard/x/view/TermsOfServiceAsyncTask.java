/*
 * Task that resolves the terms-of-service URL and loads it into a web view. Boolean property 2 is
 * set to true before the work and false after it. String property 1500 supplies the URL, with a
 * fixed fallback when it is null. On success the URL is loaded into the web view given to the
 * constructor, and failures are only logged.
 */
package com.obtatra.punchcard.x.view;

import android.webkit.WebView;

import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

class TermsOfServiceAsyncTask extends XAsyncTask
{
    private final WebView webview;

    private String url;

    TermsOfServiceAsyncTask(WebView webview)
    {
        this.webview = webview;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        Controller.instance.requestBOOL(2, true);
    }

    @Override
    protected Exception doInBackground(Void... none)
    {
        super.doInBackground(none);

        Exception exception = null;

        try
        {
            this.url = Controller.querySTRING(1500);

            if(this.url == null)
                this.url = "http://app.example/tos";

            // Logged in full because, unlike the spin URL, this one carries no token.
            DBG.m("TERMS OF SERVICE URL: " + this.url);
        }

        catch(Exception exc)
        {
            exception = exc;
        }

        return exception;
    }

    @Override
    protected void onPostExecute(Exception exception)
    {
        super.onPostExecute(exception);

        // Cleared before the outcome is checked, so property 2 returns to false whether or not the
        // read failed.
        Controller.instance.requestBOOL(2, false);

        if(exception != null)
        {
            DBG.m(exception);
        }

        else
        {
            // Reached only when doInBackground returned no exception, and by then the fallback has
            // given url a value.
            if(this.webview != null)
            {
                if(this.url != null)
                {
                    this.webview.loadUrl(this.url);
                }
            }
        }
    }
}
