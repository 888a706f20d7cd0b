/*
 * Turns serializable objects into single-line Base64 text and back; both directions wrap I/O and
 * class errors in IllegalStateException, so callers get an unchecked exception.
 */
package com.nortafen.m2m.internal.geofence.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Objects as text, for preferences and intent extras: Java serialization in Base64.
 */
public final class InternalStorageUtility {

    private InternalStorageUtility() {
    }

    public static String serializeObject(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the stream's buffered data before the bytes are taken.
            out.close();
            // NO_WRAP gives one line without breaks, and the text is decoded with the same flag
            // below.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object deserializeObject(String text) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                // Closed even when readObject throws.
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
