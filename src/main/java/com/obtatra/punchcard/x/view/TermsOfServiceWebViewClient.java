package com.obtatra.punchcard.x.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the terms of service, and the links inside them, in the terms view.
 */
public class TermsOfServiceWebViewClient extends WebViewClient
{
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        return false;
    }
}
