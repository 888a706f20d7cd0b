package com.nortafen.m2m.internal;

import android.app.Activity;
import android.os.Bundle;

import com.nortafen.m2m.M2MBeaconMonitor;

/**
 * Shows the interstitial: the shared web view, sliding up over the app and down when it closes.
 */
public class M2MWebViewActivity extends Activity {

    /** The animations, set by M2MBeaconMonitor when the service starts. */
    public static int slideUpId, slideDownId;

    private M2MWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(slideUpId, 0);
        webView = M2MWebView.instance(this);
        if (webView.getState() == M2MWebView.State.UNDEFINED) {
            webView.preload();
        }
        webView.show(this);
        setContentView(webView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        M2MBeaconMonitor.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        M2MBeaconMonitor.onActivityStop(this);
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, slideDownId);
    }

    @Override
    protected void onDestroy() {
        webView.unload();
        super.onDestroy();
    }
}
