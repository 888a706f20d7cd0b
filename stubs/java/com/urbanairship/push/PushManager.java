/*
 * Stand-in for Urban Airship's PushManager (com.urbanairship.push): the app's push channel. Its id
 * is made on first use and kept in the app's preferences, so it stays the same for the install.
 */
package com.urbanairship.push;

import android.app.AppGlobals;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    public synchronized String getChannelId() {
        SharedPreferences preferences = AppGlobals.getInitialApplication()
                .getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
        String channelId = preferences.getString("channel_id", null);
        if (channelId == null) {
            channelId = UUID.randomUUID().toString();
            preferences.edit().putString("channel_id", channelId).commit();
        }
        return channelId;
    }
}
