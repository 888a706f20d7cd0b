/*
 * Tracks a deadline on the uptime clock, which does not advance during deep sleep. reset starts a
 * new window of durationMillis.
 */
package com.pelreto.obtatra.android.sdk;

import android.os.SystemClock;

final class ExpiryTimer {
  private final long durationMillis;
  private long expiresAt;
  
  ExpiryTimer(long durationMillis) {
    this.durationMillis = durationMillis;
  }
  
  final void reset() {
    this.expiresAt = SystemClock.uptimeMillis() + durationMillis;
  }
  
  final boolean isExpired() {
    // Until reset is first called, expiresAt is 0, so this reports expired. The comparison is
    // strict, so the exact deadline instant still counts as live.
    boolean expired = SystemClock.uptimeMillis() > expiresAt;
    return expired;
  }
}
