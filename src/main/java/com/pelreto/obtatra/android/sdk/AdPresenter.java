package com.pelreto.obtatra.android.sdk;

/**
 * Shows an advertisement. The message is the text shown while it loads.
 */
abstract class AdPresenter {
  abstract void setMessage(String message);
  /**
   * Returns false when the advertisement could not be shown.
   */
  abstract boolean show();
}
