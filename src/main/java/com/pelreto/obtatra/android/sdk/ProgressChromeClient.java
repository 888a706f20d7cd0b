/*
 * Mirrors a WebView's load progress, from 0 to 100, onto the ProgressBar given at construction.
 */
package com.pelreto.obtatra.android.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class ProgressChromeClient extends WebChromeClient {
  private ProgressBar progressBar;
  
  ProgressChromeClient(ProgressBar progressBar) {
    this.progressBar = progressBar;
  }
  
  @Override public final void onProgressChanged(WebView view, int progress) {
    // ProgressBar's default maximum is 100, which matches the range the WebView reports.
    progressBar.setProgress(progress);
  }
}
