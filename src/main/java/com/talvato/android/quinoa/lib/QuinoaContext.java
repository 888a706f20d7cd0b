/*
 * Every method reads from or acts through the one wrapped context, so the SDK reaches files,
 * preferences, alarms, intents and services through a single object. Package details are looked up
 * anew on each call, not cached.
 */
package com.talvato.android.quinoa.lib;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talvato.android.quinoa.lib.events.EventType;

import java.io.File;
import java.util.Locale;

/**
 * Wraps an Android context with the app details and the services the SDK needs.
 */
public class QuinoaContext {

    private final Context context;

    public QuinoaContext(final Context context) {
        // The given context is kept as is and is what getContext returns.
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The app id is the package name.
     */
    public String getAppId() {
        return context.getPackageName();
    }

    public String getAppVersion() {
        // Each call looks the package up again through getPackageInfo.
        return getPackageInfo().versionName;
    }

    public int getAppVersionCode() {
        return getPackageInfo().versionCode;
    }

    /**
     * Each event type has its own directory under the app's files directory.
     */
    public File getEventDirectory(final EventType eventType) {
        // A constant named ABC gives filesDir/sense360_events/abc. Locale.US keeps the lowercase
        // the same on every device locale, and the directory itself is not created here.
        return new File(context.getFilesDir(), "sense360_events/" + eventType.name().toLowerCase(Locale.US));
    }

    public Object getSystemService(final String name) {
        return context.getSystemService(name);
    }

    public AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public SharedPreferences getSharedPreferences(final String name) {
        // MODE_PRIVATE makes the preferences file readable only by this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Intent createIntent(final Class<?> klass) {
        return new Intent(context, klass);
    }

    public ComponentName startService(final Intent intent) {
        return context.startService(intent);
    }

    private PackageInfo getPackageInfo() {
        try {
            // Flag 0 asks for the basic package info with no extra fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
