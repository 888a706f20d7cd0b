/*
 * Posts a notification whose tap opens this app's launcher activity with the m2m_entry extra set.
 */
package com.nortafen.m2m.internal.actions;

import android.content.Context;
import android.content.Intent;

import com.nortafen.m2m.internal.UiUtil;

import org.json.JSONObject;

/**
 * Shows a notification ("title", "message") that opens the app, marked as an M2M entry.
 */
public class LocalPushActionHandler extends ActionHandler {

    public LocalPushActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        Context androidContext = context.androidContext();
        // optString does not throw on a missing title or message key.
        UiUtil.notify(androidContext, config.optString("title"), config.optString("message"), intent(androidContext));
    }

    /** The app's launcher. */
    Intent intent(Context context) {
        // Subclasses extend this intent, and PublisherPushActionHandler adds the data extras;
        // setPackage keeps it to this app's launcher.
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName())
                .putExtra("m2m_entry", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
