/*
 * Turns the server's JSON reply into an Advertisement when success is true and a url is present.
 * It keeps the message for the unavailable case.
 */
package com.pelreto.obtatra.android.sdk;

import org.json.JSONObject;

final class AdResponseParser extends JsonResponseHandler {
  private String message = "";
  private Advertisement advertisement;

  final Advertisement getAdvertisement() {
    return advertisement;
  }
  
  @Override
  final void parse(String body) {
    try {
      JSONObject json = new JSONObject(body);
      // getBoolean throws when success is missing, so the catch logs the error and both
      // advertisement and message keep their initial values. A missing width or height becomes -1.
      boolean success = json.getBoolean("success");
      message = json.optString("message");
      String url = getStringOrNull(json, "url");
      int width = getIntOrDefault(json, "width", -1);
      int height = getIntOrDefault(json, "height", -1);
      if (success && url != null) {
        advertisement = new Advertisement(url, width, height);
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  final String getMessage() {
    return message;
  }
}
