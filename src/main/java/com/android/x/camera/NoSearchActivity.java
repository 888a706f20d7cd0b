package com.android.x.camera;

import android.app.Activity;

/**
 * This activity simply disables search.
 */
public class NoSearchActivity extends Activity {
    @Override
    public boolean onSearchRequested() {
        // Returning false tells the framework no search was started, so the search key does
        // nothing.
        return false;
    }
}
