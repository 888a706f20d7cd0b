/*
 * Gives one user id per install: the first getUserId call makes a random UUID and stores it in
 * shared preferences, and later calls return the stored one.
 */
package com.talvato.android.quinoa.lib;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the SDK's user id, made once per install and kept in shared preferences.
 */
public class UserDataManager {

    private static final String USER_STORE = "sense360_user";

    private static final String USER_ID_KEY = "user_id";

    private final SharedPreferences preferences;

    public UserDataManager(final QuinoaContext quinoaContext) {
        this.preferences = quinoaContext.getSharedPreferences(USER_STORE);
    }

    public String getUserId() {
        String userId = preferences.getString(USER_ID_KEY, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            // apply saves in the background, but the preferences object sees the new value at
            // once, so the next call reuses it.
            preferences.edit().putString(USER_ID_KEY, userId).apply();
        }
        return userId;
    }
}
