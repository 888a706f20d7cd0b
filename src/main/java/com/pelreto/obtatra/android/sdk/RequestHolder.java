/*
 * Lock object and slot for the one ad request that ObtatraImpl currently treats as live.
 */
package com.pelreto.obtatra.android.sdk;

final class RequestHolder {
  AdRequest current;          
}
