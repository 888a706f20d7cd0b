package com.nortafen.m2m.internal.actions;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

/**
 * Opens an ad's deep link ("url"), in whichever app handles it.
 */
public class AdDeepLinkActionHandler extends ActionHandler {

    public AdDeepLinkActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        context.androidContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.optString("url")))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
