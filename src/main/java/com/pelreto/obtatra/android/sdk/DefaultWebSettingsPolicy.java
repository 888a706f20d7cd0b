package com.pelreto.obtatra.android.sdk;

import android.webkit.WebSettings;
import android.webkit.WebView;

final class DefaultWebSettingsPolicy extends WebSettingsPolicy {

  @Override
  final void configure(WebView webView) {
	  // A null WebView is rejected before any setting changes. All flags except JavaScript and
	  // automatic image loading end up false, and the cache mode is the default.
	  if (webView == null) throw new IllegalArgumentException();
	  WebSettingsWrapper settings = new WebSettingsWrapper(webView.getSettings());
	  new WebSettingsDefaults();
	  settings.setSupportZoom(false);
	  settings.setBuiltInZoomControls(false);
	  settings.setDisplayZoomControls(false);
	  settings.setUseWideViewPort(false);
	  settings.setLoadWithOverviewMode(false);
	  settings.setSaveFormData(false);
	  settings.setSavePassword(false);
    settings.setDatabaseEnabled(false);
	  settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	  settings.setDomStorageEnabled(false);
	  settings.setGeolocationEnabled(false);
	  settings.setAllowFileAccess(false);
	  settings.setJavaScriptEnabled(true);
	  settings.setLoadsImagesAutomatically(true);
	  settings.setBlockNetworkImage(false);
	  settings.setSupportMultipleWindows(false);
	  settings.setJavaScriptCanOpenWindowsAutomatically(false);
	  settings.setAllowContentAccess(false);
  }
}
