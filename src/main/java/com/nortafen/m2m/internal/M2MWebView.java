package com.nortafen.m2m.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.geofence.utils.M2MError;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared web view of the interstitials: it loads the config's ad page ahead of time, so that
 * M2MWebViewActivity shows it at once. Used on the main thread.
 */
public class M2MWebView extends WebView {

    public enum State {
        UNDEFINED, LOADING, SETUPCOMPLETE, PRELOADED, SHOWING, SHOWN
    }

    private static M2MWebView instance;

    private final Client client = new Client();
    private State state = State.UNDEFINED;
    private String loadedUrl;
    private Activity activity;

    public static synchronized M2MWebView instance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.getContext() != application) {
            instance = new M2MWebView(application);
        }
        return instance;
    }

    private M2MWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(client);
    }

    public State getState() {
        return state;
    }

    public Client getClient() {
        return client;
    }

    /**
     * Adds listener (none for null). A page loaded from another URL than the config's ad URL is
     * dropped, so the next preload loads the new one.
     */
    public void prepare(M2MWebViewClientListener listener) {
        if (listener != null) {
            client.listeners.addIfAbsent(listener);
        }
        if (loadedUrl != null && !loadedUrl.equals(M2MSvcConfig.instance(getContext()).getAdUrl())) {
            loadedUrl = null;
            state = State.UNDEFINED;
        }
    }

    /** A page that is loaded or has been shown is dropped, so each interstitial loads afresh. */
    public void resetIfNeeded() {
        if (state == State.SETUPCOMPLETE || state == State.PRELOADED || state == State.SHOWN) {
            state = State.UNDEFINED;
        }
    }

    /**
     * First step: the ad page is fetched in the background and put in the view, then loadFinished.
     * Second step, once set up: the interstitial is ready to show, preloadCompleted.
     */
    public void preload() {
        if (state == State.UNDEFINED) {
            state = State.LOADING;
            final String url = M2MSvcConfig.instance(getContext()).getAdUrl();
            final Handler main = new Handler(Looper.getMainLooper());
            client.each(listener -> listener.willSendRequestWithUrl(this, url));
            ExecutorUtil.executeTask(() -> {
                try {
                    final String page = IoUtil.read(new URL(url).openStream());
                    main.post(() -> {
                        loadDataWithBaseURL(url, page, "text/html", "UTF-8", null);
                        loadedUrl = url;
                        state = State.SETUPCOMPLETE;
                        client.each(listener -> listener.loadFinished(this));
                    });
                } catch (IOException e) {
                    main.post(() -> {
                        state = State.UNDEFINED;
                        client.each(listener -> listener.onError(new M2MError(e.toString()), this));
                    });
                }
            });
        } else if (state == State.SETUPCOMPLETE) {
            state = State.PRELOADED;
            client.each(listener -> listener.preloadCompleted(this));
        }
    }

    /** Into the activity showing the interstitial. */
    void show(Activity activity) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        this.activity = activity;
        state = State.SHOWING;
        client.each(listener -> listener.show(this));
    }

    /** Out of it, when it is gone; an interstitial queued while it showed (its listener waits) loads now. */
    void unload() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        activity = null;
        state = State.SHOWN;
        client.each(listener -> listener.removeM2MWebViewActivity(this));
        if (!client.listeners.isEmpty()) {
            resetIfNeeded();
            preload();
        }
    }

    interface Call {
        void on(M2MWebViewClientListener listener);
    }

    public class Client extends WebViewClient {
        private final CopyOnWriteArrayList<M2MWebViewClientListener> listeners = new CopyOnWriteArrayList<M2MWebViewClientListener>();

        public void removeListener(M2MWebViewClientListener listener) {
            listeners.remove(listener);
        }

        void each(Call call) {
            for (M2MWebViewClientListener listener : listeners) {
                call.on(listener);
            }
        }

        /** The page closes the interstitial by m2m://close; any other link opens outside it and closes it. */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith("m2m://close")) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                each(listener -> listener.fireIntent(M2MWebView.this, intent));
                getContext().startActivity(intent);
            }
            each(listener -> listener.beginUnload(M2MWebView.this));
            if (activity != null) {
                activity.finish();
            }
            return true;
        }
    }
}
