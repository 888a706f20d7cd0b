/*
 * Wraps one WebSettings object and passes each call straight to the WebSettings setter with the
 * same name. It adds no checks, defaults or state of its own.
 */
package com.pelreto.obtatra.android.sdk;

import android.webkit.WebSettings;

/**
 * Setters over WebSettings, one setting each, named after the setting they write.
 */
@SuppressWarnings("deprecation")
final class WebSettingsWrapper {
  /**
   * Every setter writes to this one object, so each change applies to the web view these settings
   * belong to.
   */
  private final WebSettings settings;

  /**
   * The argument is not checked; a null here only fails, with a NullPointerException, on the first
   * setter call.
   */
  WebSettingsWrapper(WebSettings settings) {
    this.settings = settings;
  }

  final void setSupportZoom(boolean flag) { settings.setSupportZoom(flag); }
  final void setBuiltInZoomControls(boolean flag) { settings.setBuiltInZoomControls(flag); }
  /**
   * Display zoom controls only take effect while built-in zoom controls are on.
   */
  final void setDisplayZoomControls(boolean flag) { settings.setDisplayZoomControls(flag); }
  final void setUseWideViewPort(boolean flag) { settings.setUseWideViewPort(flag); }
  /**
   * Overview mode works together with the wide viewport to zoom a page out until it fits the view.
   */
  final void setLoadWithOverviewMode(boolean flag) { settings.setLoadWithOverviewMode(flag); }
  final void setSaveFormData(boolean flag) { settings.setSaveFormData(flag); }
  final void setSavePassword(boolean flag) { settings.setSavePassword(flag); }
  final void setDatabaseEnabled(boolean flag) { settings.setDatabaseEnabled(flag); }
  /**
   * The mode is passed through unchecked; valid values are WebSettings' LOAD_ constants, such as
   * LOAD_DEFAULT or LOAD_NO_CACHE.
   */
  final void setCacheMode(int mode) { settings.setCacheMode(mode); }
  final void setDomStorageEnabled(boolean flag) { settings.setDomStorageEnabled(flag); }
  final void setGeolocationEnabled(boolean flag) { settings.setGeolocationEnabled(flag); }
  final void setAllowFileAccess(boolean flag) { settings.setAllowFileAccess(flag); }
  final void setJavaScriptEnabled(boolean flag) { settings.setJavaScriptEnabled(flag); }
  final void setLoadsImagesAutomatically(boolean flag) { settings.setLoadsImagesAutomatically(flag); }
  final void setBlockNetworkImage(boolean flag) { settings.setBlockNetworkImage(flag); }
  final void setSupportMultipleWindows(boolean flag) { settings.setSupportMultipleWindows(flag); }
  /**
   * Has effect only while JavaScript is enabled through setJavaScriptEnabled.
   */
  final void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { settings.setJavaScriptCanOpenWindowsAutomatically(flag); }
  final void setAllowContentAccess(boolean flag) { settings.setAllowContentAccess(flag); }
}
