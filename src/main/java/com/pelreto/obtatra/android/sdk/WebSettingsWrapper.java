package com.pelreto.obtatra.android.sdk;

import android.webkit.WebSettings;

/**
 * Lettered setters over WebSettings, one setting each; the int option is the cache mode.
 */
@SuppressWarnings("deprecation")
final class WebSettingsWrapper {
  private final WebSettings settings;

  WebSettingsWrapper(WebSettings settings) {
    this.settings = settings;
  }

  final void setFlagA(boolean flag) { settings.setSupportZoom(flag); }
  final void setFlagB(boolean flag) { settings.setBuiltInZoomControls(flag); }
  final void setFlagC(boolean flag) { settings.setDisplayZoomControls(flag); }
  final void setFlagD(boolean flag) { settings.setUseWideViewPort(flag); }
  final void setFlagE(boolean flag) { settings.setLoadWithOverviewMode(flag); }
  final void setFlagF(boolean flag) { settings.setSaveFormData(flag); }
  final void setFlagG(boolean flag) { settings.setSavePassword(flag); }
  final void setFlagH(boolean flag) { settings.setDatabaseEnabled(flag); }
  final void setIntOption(int option) { settings.setCacheMode(option); }
  final void setFlagI(boolean flag) { settings.setDomStorageEnabled(flag); }
  final void setFlagJ(boolean flag) { settings.setGeolocationEnabled(flag); }
  final void setFlagK(boolean flag) { settings.setAllowFileAccess(flag); }
  final void setFlagL(boolean flag) { settings.setJavaScriptEnabled(flag); }
  final void setFlagM(boolean flag) { settings.setLoadsImagesAutomatically(flag); }
  final void setFlagN(boolean flag) { settings.setBlockNetworkImage(flag); }
  final void setFlagO(boolean flag) { settings.setSupportMultipleWindows(flag); }
  final void setFlagP(boolean flag) { settings.setJavaScriptCanOpenWindowsAutomatically(flag); }
  final void setFlagQ(boolean flag) { settings.setAllowContentAccess(flag); }
}
