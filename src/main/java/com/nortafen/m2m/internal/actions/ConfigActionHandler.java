/*
 * Applies a server-sent config action to the stored service settings and reloads the interstitial
 * web view when the ad URL changes. handle writes the server time offset and an optional debug-log
 * flag and commits them. It then derives the ad URL, stores it if it differs from the saved one,
 * and commits again. A changed URL posts a prepare call to the main thread, and the web-view
 * listener callbacks only log or do nothing.
 */
package com.nortafen.m2m.internal.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.data.Constants_BuildGenerated;
import com.nortafen.m2m.internal.M2MWebView;
import com.nortafen.m2m.internal.M2MWebViewClientListener;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.geofence.utils.M2MError;
import com.nortafen.m2m.internal.log.Log;

import org.json.JSONObject;

public class ConfigActionHandler extends ActionHandler implements M2MWebViewClientListener {
    private static String TAG = "inmarket." + ConfigActionHandler.class.getSimpleName();

    public ConfigActionHandler(JSONObject config) {
        super(config);
    }

    private M2MWebView myWebView = null;
    private Context configContext = null;

    @Override
    protected void handle(ActionHandlerContext context) {
        configContext = context.androidContext();
        M2MSvcConfig mConfig = M2MSvcConfig.instance(context.androidContext());
        // A missing "server_offset" resets the offset to 0 rather than keeping the stored value.
        mConfig.setServer_time_offset(this.config.optInt("server_offset", 0));
        // -1 means keep the stored flag; 1 or more enables debug logging and 0 or below disables
        // it.
        int request = this.config.optInt("debug_log", -1);
        if (request != -1) {
            mConfig.setEnableDebugLog(request > 0 ? true : false);
        }
        mConfig.commit(context.androidContext());
        boolean reload = false;
        // Falls back to the stored ad URL, so without "interstitial_url" the comparison below
        // finds the two equal and nothing reloads.
        String engagement_url = this.config.optString("interstitial_url", mConfig.getAdUrl());
        if (!this.config.has("interstitial_url")) {
            // The stored URL carries the query suffix already.
        } else if (engagement_url.contains("?")) {
            engagement_url = engagement_url + "&os_type=android&relsno=" + Constants_BuildGenerated.RELSNO;
        } else {
            engagement_url = engagement_url + "?os_type=android&relsno=" + Constants_BuildGenerated.RELSNO;
        }
        // The comparison ignores case, so a URL that differs only in letter case is not stored and
        // triggers no reload.
        if (!engagement_url.equalsIgnoreCase(mConfig.getAdUrl())) {
            Log.d(TAG, "engagement :  " + engagement_url + " != ad url " + mConfig.getAdUrl());
            mConfig.setAdUrl(engagement_url);
            reload = true;
        } else {
            Log.d(TAG, "engagement :  " + engagement_url + " = ad url " + mConfig.getAdUrl());
        }
        mConfig.commit(context.androidContext());
        if (reload) {
            // The web view is prepared on the main looper, using the Android context saved at the
            // top of handle and passing no listener, so this path does not register the callbacks
            // below.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                    M2MWebView.instance(configContext).prepare(null);
            });
        }

    }

    @Override
    public void onPageLoadFinished(M2MWebView mWebView) {
        Log.d(TAG, "onPageLoadFinished");
    }

    @Override
    public void loadFinished(M2MWebView mWebView) {
        Log.d(TAG, "loadfinished");
    }

    @Override
    public void showPendingAd(M2MWebView mWebView) {

    }

    @Override
    public void rangeBeacons(M2MWebView mWebView) {

    }

    @Override
    public void removeM2MWebViewActivity(M2MWebView mWebView) {
        Log.d(TAG, "removeM2MWebViewActivity");

    }


    @Override
    public void preloadCompleted(M2MWebView mWebView) {
        Log.d(TAG, "preloadCompleted");
    }

    @Override
    public void show(M2MWebView mWebView) {
        Log.d(TAG, "preloadCompleted");
    }

    @Override
    public void beginUnload(M2MWebView mWebView) {
        Log.d(TAG, "beginUnload");
    }


    @Override
    public void fireIntent(M2MWebView mWebView, Intent intent) {
        Log.d(TAG, "fireIntent");
    }

    @Override
    public void willSendRequestWithUrl(M2MWebView mWebView, String url) {
        Log.d(TAG, "willSendRequestWithUrl");
    }

    @Override
    public void onError(M2MError error, M2MWebView mWebView) {

    }
}
