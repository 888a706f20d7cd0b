package com.nortafen.m2m.internal.geofence;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.UUID;

/**
 * Helpers of the geofence side.
 */
public final class Util {

    private Util() {
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Stamps a broadcast with this install's secret (made once and kept in the SDK's private
     * preferences), which the receiver compares to know the broadcast came from the SDK.
     */
    public static void addIntentSignature(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences("m2m", Context.MODE_PRIVATE);
        String signature = preferences.getString("signature", null);
        if (signature == null) {
            signature = UUID.randomUUID().toString();
            preferences.edit().putString("signature", signature).commit();
        }
        intent.putExtra("signature", signature);
    }

    /** Whether the broadcast carries this install's secret, as addIntentSignature stamped it. */
    public static boolean hasIntentSignature(Context context, Intent intent) {
        String signature = context.getSharedPreferences("m2m", Context.MODE_PRIVATE).getString("signature", null);
        return signature != null && signature.equals(intent.getStringExtra("signature"));
    }
}
