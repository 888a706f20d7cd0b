/*
 * Opens the interstitial web activity when the app is in the foreground, otherwise parks this
 * handler in the shared State to be run later, and tells the publisher's listener once the
 * activity has been started.
 */
package com.nortafen.m2m.internal.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nortafen.m2m.M2MListener;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.M2MWebViewActivity;
import com.nortafen.m2m.internal.State;

import org.json.JSONObject;

/**
 * Shows the interstitial over the current activity while the app is in the foreground. In the
 * background it waits in State until the app returns.
 */
public class DisplayInterstitialActionHandler extends ActionHandler {

    public DisplayInterstitialActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        Context androidContext = context.androidContext();
        // In the background nothing is started and the listener is not told.
        if (!State.singleton().isForeground(androidContext)) {
            State.singleton().setInterstitialActionHandler(this);
            return;
        }
        Activity activity = State.singleton().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, M2MWebViewActivity.class));
        } else {
            // With no current activity, the application context needs FLAG_ACTIVITY_NEW_TASK to
            // start an activity.
            androidContext.startActivity(new Intent(androidContext, M2MWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // The listener comes from a holder that may yield null, so it is checked before use.
        M2MListener listener = M2MServiceUtil.getAdStatusListener().get();
        if (listener != null) {
            listener.engagementShowing();
        }
    }
}
