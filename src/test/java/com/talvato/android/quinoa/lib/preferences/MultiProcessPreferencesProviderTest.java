/*
 * Checks that MultiProcessPreferencesProvider reads, writes and removes SharedPreferences entries
 * through content URIs. The provider is created under the authority
 * "<package>.provider.quinoapreferences", so the app's ContentResolver sends the getContentUri
 * URIs to it. Writes are checked both through the provider and directly in the "shared"
 * preferences file. The provider is shut down after each test.
 */
package com.talvato.android.quinoa.lib.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiProcessPreferencesProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The authority given to create must match the one getContentUri builds, or the resolver finds
     * no provider for the URIs.
     */
    private final MultiProcessPreferencesProvider provider = Robolectric.buildContentProvider(MultiProcessPreferencesProvider.class)
            .create(app.getPackageName() + ".provider.quinoapreferences").get();

    @After public void shutdown() { provider.shutdown(); }

    @Test public void preferencesAreReadWrittenAndClearedThroughTheProvider() {
        ContentResolver resolver = app.getContentResolver();
        // The path is the preferences file name, the key and the value type, as the asserted URI
        // below shows.
        Uri name = MultiProcessPreferencesProvider.getContentUri(app, "shared", "name", "string");
        Uri opened = MultiProcessPreferencesProvider.getContentUri(app, "shared", "opened", "boolean");
        assertEquals("content://com.obtatra.punchcard.provider.quinoapreferences/shared/name/string", name.toString());
        ContentValues values = new ContentValues();
        values.put("name", "Ann");
        values.put("opened", true);
        // One insert through the name URI writes both values: "opened" can be read back afterwards
        // even though it never had its own insert.
        resolver.insert(name, values);

        assertEquals("Ann", app.getSharedPreferences("shared", 0).getString("name", null));
        try (Cursor cursor = resolver.query(opened, null, null, null, null)) {
            cursor.moveToFirst();
            // The boolean true is read back from the first column as the integer 1.
            assertEquals(1, cursor.getInt(0));
        }
        values.clear();
        // A null value for a key removes it, so querying that key gives an empty cursor, not a row
        // holding null.
        values.putNull("name");
        resolver.insert(name, values);
        try (Cursor cursor = resolver.query(name, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        // delete on a key URI removes that key from the preferences file.
        resolver.delete(opened, null, null);
        assertFalse(app.getSharedPreferences("shared", 0).contains("opened"));
    }
}
