/*
 * Drives the ad page's WebView. A placeholder view is shown while a page loads, and then the
 * WebView fades in. Page start, page finish, selected errors and bridge URLs are passed on to the
 * activity when one was given.
 */
package com.pelreto.obtatra.android.sdk;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {
  private final View container;
  private final ADActivity activity;
			
	AdWebViewClient(View placeholder, ADActivity activity) {
		this.container = placeholder;
		this.activity = activity;
	}
  
	@Override public final void onPageFinished(WebView view, String url) {
    // The fade starts 250 ms after the page finishes and runs for 750 ms from fully transparent.
    // setFillAfter keeps the view opaque afterwards.
    container.setVisibility(View.INVISIBLE);
    view.postDelayed(new Runnable() {
      @Override public final void run() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setAnimationListener(new NoOpAnimationListener());
        animation.setDuration(750);
        animation.setFillAfter(true);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
      }
    }, 250);
    if (activity != null) {
      activity.onPageFinished();
    }
  }
	
  @Override public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    container.setVisibility(View.VISIBLE);
    // Hides the WebView during the load so that partial content stays behind the placeholder until
    // onPageFinished fades it in.
    view.setVisibility(View.INVISIBLE);
    if (activity != null) {
      activity.onPageStarted();
    }
  }
	
	@Override public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	  boolean reportError = false;
    // Only bad-URL and connect errors reach the activity; all other error codes are ignored.
    switch (errorCode) {
      case ERROR_BAD_URL :
      case ERROR_CONNECT :
        reportError = true;
    }
		if (reportError && activity != null) {
			activity.onPageErrored();
		}
	}
	
	/**
	 * URLs with the obtatra scheme are passed to the activity and true is returned, so the WebView
	 * does not load them. Other URLs are left to the WebView.
	 */
	@Override public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    try {
      Uri uri = Uri.parse(url);
      String scheme = uri.getScheme();
      if ("obtatra".equalsIgnoreCase(scheme)) {
        if (activity != null) {
          activity.onBridgeAction(url);
        }
        return true;
      }
    } catch (Exception e) {
      // Any exception here is logged and the URL is left to the WebView.
      ErrorLogger.log(e);
    }
	  return false;
	}
}
