package com.nortafen.m2m.internal.geofence.utils;

import org.json.JSONObject;

import java.util.Collections;

/**
 * An error for the publisher's listener: what failed.
 */
public class M2MError {
    private final String message;

    public M2MError(String message) {
        this.message = message;
    }

    public JSONObject toJson() {
        return new JSONObject(Collections.singletonMap("message", message));
    }
}
