package com.nortafen.m2m.internal;

import android.app.Activity;
import android.content.Context;

import com.nortafen.m2m.internal.actions.ActionHandlerContext;
import com.nortafen.m2m.internal.actions.DisplayInterstitialActionHandler;

import java.util.HashMap;

/**
 * The SDK's state for this process, shared by all its parts.
 */
public class State {
    private static final State singleton = new State();

    private Context context;
    private Activity currentActivity;
    private boolean foreground;
    private String pushToken;
    private HashMap<String, String> m2mKeywords = new HashMap<String, String>();
    private DisplayInterstitialActionHandler interstitialActionHandler;
    private boolean servicerestartRequired;
    private boolean btBroken;

    public static State singleton() {
        return singleton;
    }

    public Context getContext() {
        return context;
    }

    /** Keeps the application's context, not the caller's. */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public boolean isForeground(Context context) {
        return foreground;
    }

    /**
     * An interstitial queued while the app was in the background is displayed on the return to the
     * foreground.
     */
    public synchronized void setForeground(Context context, boolean foreground) {
        this.foreground = foreground;
        if (foreground && interstitialActionHandler != null) {
            interstitialActionHandler.setContext(new ActionHandlerContext(context));
            ExecutorUtil.executeTask(interstitialActionHandler);
            interstitialActionHandler = null;
        }
    }

    public String getPushToken() {
        return pushToken;
    }

    /**
     * A new token is sent to the server with the publisher's settings.
     */
    public void setPushToken(Context context, String pushToken) {
        if (!pushToken.equals(this.pushToken)) {
            this.pushToken = pushToken;
            M2MServiceUtil.doInit(context);
        }
    }

    public HashMap<String, String> getM2mKeywords() {
        return m2mKeywords;
    }

    public void setM2mKeywords(HashMap<String, String> m2mKeywords) {
        this.m2mKeywords = m2mKeywords;
    }

    /** Keeps the interstitial to display until the app is in the foreground again. */
    public synchronized void setInterstitialActionHandler(DisplayInterstitialActionHandler interstitialActionHandler) {
        this.interstitialActionHandler = interstitialActionHandler;
    }

    public boolean isServicerestartRequired() {
        return servicerestartRequired;
    }

    /** Set when the strategy changed what the beacon scan looks for. */
    public void setServicerestartRequired(boolean servicerestartRequired) {
        this.servicerestartRequired = servicerestartRequired;
    }

    public boolean isBtBroken() {
        return btBroken;
    }

    public void setBtBroken(boolean btBroken) {
        this.btBroken = btBroken;
    }
}
