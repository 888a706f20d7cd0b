/*
 * Abstract ad request. Its factory returns the thread-backed implementation; request starts the
 * work and cancel abandons it.
 */
package com.pelreto.obtatra.android.sdk;

abstract class AdRequest {
  static AdRequest create(String apiKey, String placementId) {
    return new AdRequestTask(apiKey, placementId);
  }
  abstract void cancel();
  abstract boolean request(ClientInfo clientInfo, Qualifier qualifier, ADRequestHandler handler);
}
