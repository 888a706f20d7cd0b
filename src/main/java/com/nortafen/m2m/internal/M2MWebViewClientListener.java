package com.nortafen.m2m.internal;

import android.content.Intent;

import com.nortafen.m2m.internal.geofence.utils.M2MError;

/**
 * What happens to the shared interstitial web view, for those preparing or showing it.
 */
public interface M2MWebViewClientListener {

    void onPageLoadFinished(M2MWebView mWebView);

    /** The ad page is loaded and set up. */
    void loadFinished(M2MWebView mWebView);

    void showPendingAd(M2MWebView mWebView);

    void rangeBeacons(M2MWebView mWebView);

    /** The interstitial's activity is gone. */
    void removeM2MWebViewActivity(M2MWebView mWebView);

    void preloadCompleted(M2MWebView mWebView);

    void show(M2MWebView mWebView);

    /** The page asked to close. */
    void beginUnload(M2MWebView mWebView);

    /** The page opens a link outside the interstitial. */
    void fireIntent(M2MWebView mWebView, Intent intent);

    void willSendRequestWithUrl(M2MWebView mWebView, String url);

    void onError(M2MError error, M2MWebView mWebView);
}
