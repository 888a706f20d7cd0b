/*
 * Supplies one shared policy, created when the class loads, that applies the SDK's settings to an
 * ad WebView.
 */
package com.pelreto.obtatra.android.sdk;

import android.webkit.WebView;

abstract class WebSettingsPolicy {
  final static WebSettingsPolicy getInstance() {
    return instance;
  }
  abstract void configure(WebView webView) throws IllegalArgumentException;
  private static final WebSettingsPolicy instance = new DefaultWebSettingsPolicy();     
}
