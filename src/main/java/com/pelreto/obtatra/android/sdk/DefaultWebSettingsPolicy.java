package com.pelreto.obtatra.android.sdk;

import android.webkit.WebView;

final class DefaultWebSettingsPolicy extends WebSettingsPolicy {

  @Override
  final void configure(WebView webView) {
	  // A null WebView is rejected before any setting changes. All flags except L and M end up
	  // false, and the int option is -1.
	  if (webView == null) throw new IllegalArgumentException();
	  WebSettingsWrapper settings = new WebSettingsWrapper(webView.getSettings());
	  new WebSettingsDefaults();
	  settings.setFlagA(false);
	  settings.setFlagB(false);
	  settings.setFlagC(false);
	  settings.setFlagD(false);
	  settings.setFlagE(false);
	  settings.setFlagF(false);
	  settings.setFlagG(false);
    settings.setFlagH(false);
	  settings.setIntOption(-1);
	  settings.setFlagI(false);
	  settings.setFlagJ(false);
	  settings.setFlagK(false);
	  settings.setFlagL(true);
	  settings.setFlagM(true);
	  settings.setFlagN(false);
	  settings.setFlagO(false);
	  settings.setFlagP(false);
	  settings.setFlagQ(false);
  }
}
