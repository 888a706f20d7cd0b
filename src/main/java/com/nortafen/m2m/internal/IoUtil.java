/*
 * Stores a list of host strings as one JSON array under "urls" in the private "m2m" preferences,
 * and reads whole input streams into UTF-8 text.
 */
package com.nortafen.m2m.internal;

import android.content.Context;

import com.nortafen.m2m.internal.log.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reading streams, and the QA host list kept in the SDK's preferences.
 */
public final class IoUtil {
    private static String TAG = "inmarket." + IoUtil.class.getSimpleName();

    private IoUtil() {
    }

    public static ArrayList<String> loadUrlArray(Context context) {
        ArrayList<String> urls = new ArrayList<String>();
        try {
            // A missing key parses as "[]" and gives an empty list. On a JSONException the error
            // is logged and the entries already added are returned.
            JSONArray saved = new JSONArray(context.getSharedPreferences("m2m", Context.MODE_PRIVATE).getString("urls", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                urls.add(saved.getString(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Saved hosts unreadable", e);
        }
        return urls;
    }

    public static void saveUrlArray(Context context, ArrayList<String> urls) {
        // commit writes synchronously, so this call blocks until the preferences are stored.
        context.getSharedPreferences("m2m", Context.MODE_PRIVATE).edit()
                .putString("urls", new JSONArray(urls).toString()).commit();
    }

    /** The whole stream as UTF-8 text; closes it. */
    public static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only once at the end, so a multi-byte character split across
            // two buffer reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
