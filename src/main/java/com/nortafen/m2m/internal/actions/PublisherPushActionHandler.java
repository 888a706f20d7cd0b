package com.nortafen.m2m.internal.actions;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * A push the publisher sends through the SDK: a notification like a local push, whose intent also
 * carries the publisher's "data" as extras for the app.
 */
public class PublisherPushActionHandler extends LocalPushActionHandler {

    public PublisherPushActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    Intent intent(Context context) {
        Intent intent = super.intent(context);
        JSONObject data = config.optJSONObject("data");
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                intent.putExtra(key, data.optString(key));
            }
        }
        return intent;
    }
}
