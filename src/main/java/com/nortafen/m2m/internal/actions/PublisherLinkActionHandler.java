/*
 * Starts a VIEW intent for the configured url, limited to this app's own activities.
 */
package com.nortafen.m2m.internal.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

/**
 * Opens a link ("url") in the publisher's own app, marked as an M2M entry.
 */
public class PublisherLinkActionHandler extends ActionHandler {

    public PublisherLinkActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        Context androidContext = context.androidContext();
        // setPackage means only this app can handle the link; NEW_TASK lets a non-activity context
        // start it.
        androidContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.optString("url")))
                .setPackage(androidContext.getPackageName())
                .putExtra("m2m_entry", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
