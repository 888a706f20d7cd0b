/*
 * Mutable request state whose aborted and request fields AdHttpClient reads and writes only while
 * synchronized on the instance.
 */
package com.pelreto.obtatra.android.sdk;

import org.apache.http.client.methods.HttpPost;

final class RequestState {
  boolean aborted;
  HttpPost request;
  long startMillis;
}
