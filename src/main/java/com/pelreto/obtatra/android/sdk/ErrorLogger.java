package com.pelreto.obtatra.android.sdk;

import android.util.Log;

/**
 * Caught exceptions are logged only while Obtatra.debugLogging is on, and dropped otherwise.
 */
final class ErrorLogger {
  private ErrorLogger() {}

  static void log(Exception e) {
    if (Obtatra.debugLogging) {
      Log.e("DBG", "Obtatra SDK: " + e, e);
    }
  }
}
