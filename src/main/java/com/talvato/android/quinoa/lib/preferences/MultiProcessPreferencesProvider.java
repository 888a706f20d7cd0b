package com.talvato.android.quinoa.lib.preferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvato.android.quinoa.lib.visit.DeviceIdleModeChangedReceiver;

import java.util.Map;

public class MultiProcessPreferencesProvider extends ContentProvider {

    public static String authority;
    public static Uri baseUri;
    private static final int MATCH_DATA = 0x10000;
    /**
     * Matches exactly three path segments. A shorter or longer path falls to the default branches
     * and throws.
     */
    static UriMatcher matcher;
    private static final String AUTHORITY_SUFFIX = ".provider.quinoapreferences";
    /**
     * A single shared instance. The null checks in start and stop keep it from being registered
     * twice or unregistered when it is absent.
     */
    private static DeviceIdleModeChangedReceiver dozeReceiver;

    public static Uri getContentUri(Context context, String preferencesName, String key, String type) {
        if (baseUri == null) {
            init(context);
        }

        return baseUri.buildUpon()
                .appendPath(preferencesName)
                .appendPath(key)
                .appendPath(type)
                .build();
    }

    static void init(Context context) {
        // The authority is derived from the package name, so each app that embeds the library gets
        // its own authority.
        authority = context.getPackageName() + AUTHORITY_SUFFIX;
        baseUri = Uri.parse("content://" + authority);

        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // In UriMatcher, "*" matches any text within a single segment, so the pattern accepts any
        // file/key/type triple.
        matcher.addURI(authority, "*/*/*", MATCH_DATA);
    }

    @Override
    public boolean onCreate() {
        if (matcher == null) {
            init(getContext());
        }

        // Keeps a receiver for device idle mode changes registered while the provider is alive.
        startDozeReceiver(getContext());
        return true;
    }

    @Override
    public void shutdown() {
        // ContentProvider.shutdown is documented for use in unit tests, so outside tests the
        // receiver normally stays registered.
        stopDozeReceiver(getContext());
        super.shutdown();
    }

    private static void startDozeReceiver(Context context) {
        if (dozeReceiver == null) {
            dozeReceiver = new DeviceIdleModeChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
            // Registered on the application context, so it stays registered until stopDozeReceiver
            // runs, whichever context was passed in.
            context.getApplicationContext().registerReceiver(dozeReceiver, filter);
        }
    }

    private static void stopDozeReceiver(Context context) {
        if (dozeReceiver != null) {
            context.getApplicationContext().unregisterReceiver(dozeReceiver);
            dozeReceiver = null;
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case MATCH_DATA:
                String file = uri.getPathSegments().get(0);
                String key = uri.getPathSegments().get(1);
                String type = uri.getPathSegments().get(2);

                // The single column is named after the key. If the key is absent, the cursor has
                // zero rows, which lets callers tell a missing key from a stored default.
                MatrixCursor cursor = new MatrixCursor(new String[]{ key });
                SharedPreferences prefs = getContext().getSharedPreferences(file, Context.MODE_PRIVATE);

                if (prefs.contains(key)) {
                    MatrixCursor.RowBuilder rowBuilder = cursor.newRow();

                    Object value;
                    if ("string".equals(type)) {
                        value = prefs.getString(key, null);

                    } else if ("boolean".equals(type)) {
                        // Booleans are emitted as 1 or 0 so clients can read them with a numeric
                        // cursor getter.
                        value = (prefs.getBoolean(key, false) ? 1 : 0);

                    } else if ("long".equals(type)) {
                        value = prefs.getLong(key, 0);

                    } else if ("integer".equals(type)) {
                        value = prefs.getInt(key, 0);

                    } else if ("float".equals(type)) {
                        value = prefs.getFloat(key, 0);

                    } else if ("optional".equals(type)) {
                        // Reports only whether the key is present. This branch runs only after
                        // contains(key) succeeded, so here it yields 1.
                        value = prefs.contains(key) ? 1 : 0;

                    } else {
                        // An unknown type throws only when the key exists. For an absent key, any
                        // type returns an empty cursor.
                        throw new IllegalArgumentException("Unsupported type " + uri);
                    }

                    rowBuilder.add(value);
                }

                return cursor;

            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd." + authority + ".item";
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (matcher.match(uri)) {
            case MATCH_DATA:
                String file = uri.getPathSegments().get(0);
                SharedPreferences.Editor editor = getContext().getSharedPreferences(file, Context.MODE_PRIVATE).edit();

                // The Java type of each entry picks the editor setter, and a null value removes
                // the key. Keys come from the ContentValues rather than the URI, so the URI's key
                // and type segments only serve to match the pattern.
                for (Map.Entry<String, Object> entry : values.valueSet()) {
                    Object value = entry.getValue();
                    String key = entry.getKey();

                    if (value == null) {
                        editor.remove(key);

                    } else if (value instanceof String) {
                        editor.putString(key, (String) value);

                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);

                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);

                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);

                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);

                    } else {
                        // An unsupported value type, such as Double, throws before apply runs, so
                        // none of the earlier puts in the batch are saved.
                        throw new IllegalArgumentException("Unsupported type " + uri);
                    }
                }

                // apply writes to disk asynchronously, so insert can return before the data is
                // persisted. It returns null instead of a row URI.
                editor.apply();
                return null;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (matcher.match(uri)) {
            case MATCH_DATA:
                String file = uri.getPathSegments().get(0);
                // commit writes synchronously. The returned count is 0 however many keys were
                // removed, and the key and type segments are ignored.
                getContext().getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
                return 0;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Writes go through insert, which already covers both adding and overwriting keys.
        throw new UnsupportedOperationException("Invalid operation");
    }
}
