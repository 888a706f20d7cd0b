/*
 * Maps visit keys to event file names in a SharedPreferences file named after the event type. Each
 * event type therefore keeps its own map, and the map outlasts a process restart.
 */
package com.talvato.android.quinoa.lib.visit;

import android.content.SharedPreferences;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.events.EventType;

import java.util.Locale;

/**
 * Keeps, for one event type, the name of the file each visit's events go to.
 */
public class VisitEventsInfoKeeper {

    private final SharedPreferences preferences;

    public VisitEventsInfoKeeper(QuinoaContext quinoaContext, EventType eventType, VisitEventFileUtils visitEventFileUtils) {
        // Locale.US keeps the lower-casing of the enum name the same whatever the device locale
        // is.
        this.preferences = quinoaContext.getSharedPreferences("sense360_visit_files_" + eventType.name().toLowerCase(Locale.US));
    }

    public String getFileName(String visitKey) {
        // Returns null while no file has been set for this visit key.
        return preferences.getString(visitKey, null);
    }

    public void setFileName(String visitKey, String fileName) {
        // apply() writes to disk in the background, but getFileName sees the new value at once.
        preferences.edit().putString(visitKey, fileName).apply();
    }
}
