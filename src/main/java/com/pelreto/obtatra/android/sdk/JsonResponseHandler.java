/*
 * Base for handlers that receive a raw response body. Its lookups return a fallback when a key is
 * absent.
 */
package com.pelreto.obtatra.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonResponseHandler {
  static int getIntOrDefault(JSONObject jsonObject, String key, int defValue) throws JSONException {
    // Only a missing key yields the default. A present key with a non-numeric value still throws
    // JSONException.
    return jsonObject.has(key) ? jsonObject.getInt(key) : defValue;
  }
  static String getStringOrNull(JSONObject jsonObject, String key) throws JSONException {
    return jsonObject.has(key) ? jsonObject.getString(key) : null;
  }
  abstract void parse(String body);
}
