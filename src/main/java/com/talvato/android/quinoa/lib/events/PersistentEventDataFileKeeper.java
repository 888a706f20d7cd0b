package com.talvato.android.quinoa.lib.events;

import android.content.SharedPreferences;

import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * Keeps the current file name in shared preferences under the keeper's name, so every recorder
 * built with the same name appends to the same file.
 */
public class PersistentEventDataFileKeeper implements EventDataFileKeeper {

    private static final String FILE_STORE = "sense360_event_files";

    private final SharedPreferences preferences;

    private final String name;

    public PersistentEventDataFileKeeper(final QuinoaContext quinoaContext, final String name) {
        this.preferences = quinoaContext.getSharedPreferences(FILE_STORE);
        this.name = name;
    }

    @Override
    public String getCurrentFileName() {
        return preferences.getString(name, null);
    }

    @Override
    public void setCurrentFileName(final String fileName) {
        preferences.edit().putString(name, fileName).apply();
    }
}
