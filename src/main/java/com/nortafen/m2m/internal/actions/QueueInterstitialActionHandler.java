/*
 * Prepares the shared interstitial web view, then either shows an interstitial or hands it to
 * State while the app is in the background. handle copies its config as a display_interstitial
 * action, posts web-view preparation to the main thread with this object as listener, and builds a
 * DisplayInterstitialActionHandler. In the foreground that handler runs once loadFinished reports
 * the page ready; in the background it goes to State. The flags webViewLoaded,
 * shouldExecuteActionHandler and didExecuteActionHandler link the calling thread to the
 * main-thread callbacks.
 */
package com.nortafen.m2m.internal.actions;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.M2MListener;
import com.nortafen.m2m.internal.ExecutorUtil;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.M2MWebView;
import com.nortafen.m2m.internal.M2MWebViewClientListener;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.geofence.utils.M2MError;
import com.nortafen.m2m.internal.log.Log;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class QueueInterstitialActionHandler extends ActionHandler implements M2MWebViewClientListener {
    public boolean webViewLoaded;
    public DisplayInterstitialActionHandler displayHandler;
    private static String TAG = "inmarket." + QueueInterstitialActionHandler.class.getSimpleName();
    /**
     * Kept here because the base class's context is private, and executeActionHandler needs it to
     * check the foreground state.
     */
    private ActionHandlerContext context;

    public QueueInterstitialActionHandler(JSONObject config) {
        super(config);
        webViewLoaded = false;
    }

    /**
     * Held weakly, so this handler does not keep the publisher's listener alive; callbacks skip it
     * once it has been collected.
     */
    private WeakReference<M2MListener> adStatusListener = null;
    private M2MWebView myWebView = null;
    private boolean shouldExecuteActionHandler = false;
    private boolean didExecuteActionHandler = false;
    /**
     * Returns true as soon as any network reported by ConnectivityManager is CONNECTED, and false
     * when the service or its list is unavailable.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        this.context = context;
        webViewLoaded = false;
        adStatusListener = M2MServiceUtil.getAdStatusListener();
        try {
            // Parsing the string gives a separate object, so retyping it leaves this handler's own
            // config unchanged; the timestamp is in whole seconds.
            JSONObject newobj = new JSONObject(this.config.toString());
            newobj.put("type", ActionHandler.Type.DISPLAY_INTERSTITIAL.jsonName);
            newobj.put("timestamp", System.currentTimeMillis()/1000);
            final Context myContext = State.singleton().getContext();
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // Web-view work runs on the main looper, so it may happen after the rest of handle has
            // finished on the calling thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    myWebView = M2MWebView.instance(myContext);
                    myWebView.resetIfNeeded();
                    myWebView.prepare(QueueInterstitialActionHandler.this);
                    Log.v(TAG, "Queue interstital Webview State " + myWebView.getState().name());
                    Log.PUB_INFO.i("inmarket.M2M", "Webview State " + myWebView.getState().name());
                    // Only an UNDEFINED web view is preloaded here; in the background this handler
                    // also stops listening, so its loadFinished is not called.
                    if (myWebView.getState() == M2MWebView.State.UNDEFINED) {
                        Log.v(TAG, "doing Preload");
                        myWebView.preload();

                        if (!State.singleton().isForeground(myContext)){
                            myWebView.getClient().removeListener(QueueInterstitialActionHandler.this);
                        }
                    }
                }
            });
            // The cast holds because the copy's type is display_interstitial; a failure here or in
            // the factory is caught below and only logged.
            DisplayInterstitialActionHandler handler = (DisplayInterstitialActionHandler) ActionHandler.Type.factoryObject(newobj);
            displayHandler = handler;
            if (State.singleton().isForeground(myContext)) {
                Log.v(TAG, "Executing display handler, webViewLoaded:" + String.valueOf(webViewLoaded));
                displayHandler.setContext(context);
                // webViewLoaded was reset at the start of handle, so this branch runs only if
                // loadFinished has already run on the main thread; otherwise the flag asks
                // loadFinished to execute the handler.
                if (webViewLoaded) {
                    executeActionHandler();
                } else {
                    shouldExecuteActionHandler = true;

                }
            } else {
                // shouldExecuteActionHandler stays false on this path, so a later loadFinished
                // does not try to run the display handler.
                Log.v(TAG, "Queueing display handler");
                State.singleton().setInterstitialActionHandler(handler);
                displayHandler = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
    }

    /**
     * Synchronized and guarded by didExecuteActionHandler, so the display handler is submitted to
     * ExecutorUtil at most once per instance. It is submitted only if the app is in the foreground
     * at that moment; a refusal is only logged and is not retried.
     */
    private synchronized void executeActionHandler() {
        boolean _isForeground = State.singleton().isForeground(context.androidContext());
        Log.e(TAG, "ExecutiionHandler " + String.valueOf(_isForeground));
        if (!didExecuteActionHandler && State.singleton().isForeground(context.androidContext())) {
            ExecutorUtil.executeTask(displayHandler);
            didExecuteActionHandler = true;
        } else
            Log.e(TAG,"Display Interstitial not executed");
    }

    @Override
    public void onPageLoadFinished(M2MWebView mWebView) {

    }

    @Override
    public void loadFinished(M2MWebView mWebView) {
        Log.v(TAG, "Call loadFinished from Queue Interstitial");
        Log.PUB_INFO.i("inmarket.M2M", "loadFinished:Queue " + myWebView.getState().name());
        // Only SETUPCOMPLETE triggers the preload and the pending execution; both branches remove
        // this listener, so later web-view events no longer reach this handler.
        if (myWebView.getState() == M2MWebView.State.SETUPCOMPLETE) {
            myWebView.preload();
            myWebView.getClient().removeListener(this);
            webViewLoaded = true;
            if (shouldExecuteActionHandler) {
                Log.v(TAG, "Execute display handler on load finished");
                executeActionHandler();
            }
        } else {
            myWebView.getClient().removeListener(this);
            Log.v(TAG, "Wont start preload as the state is " + myWebView.getState().toString());
        }
    }



    @Override
    public void preloadCompleted(M2MWebView mWebView) {
        Log.v(TAG, "preloadCompleted called from " + getClass().getSimpleName());
    }

    @Override
    public void show(M2MWebView mWebView) {
        Log.v(TAG, "show called ");
    }

    @Override
    public void beginUnload(M2MWebView mWebView) {
        Log.v(TAG, "beginUnload called ");
        Log.v(TAG, "show called ");
    }

    /**
     * Tells the publisher's listener that the engagement was dismissed, if the listener is still
     * reachable.
     */
    @Override
    public void removeM2MWebViewActivity(M2MWebView mWebView) {
        Log.v(TAG, "removeM2MWebViewActivity called ");
        if(adStatusListener != null) {
            M2MListener listener = adStatusListener.get();
            if (listener != null)
                listener.engagementDismissed();
        }
    }

    @Override
    public void fireIntent(M2MWebView mWebView, Intent intent) {
        Log.v(TAG, "fireIntent called ");
    }

    @Override
    public void willSendRequestWithUrl(M2MWebView mWebView, String url) {
        Log.v(TAG, "willSendRequestWithUrl called ");
    }

    @Override
    public void showPendingAd(M2MWebView mWebView) {

    }

    @Override
    public void rangeBeacons(M2MWebView mWebView) {

    }

    /**
     * Logs the error and forwards its JSON form to the publisher's listener when that listener is
     * still reachable.
     */
    @Override
    public void onError(M2MError error, M2MWebView mWebView) {
        Log.PUB_INFO.e("inmarket.M2M", "Error:" + error.toJson().toString());
        if(adStatusListener != null) {
            M2MListener listener = adStatusListener.get();
            if (listener != null)
                listener.onError(error.toJson());
        }
    }
}
