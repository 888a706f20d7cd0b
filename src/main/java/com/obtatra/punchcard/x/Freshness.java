/*
 * Tracks an expiry on the uptime clock: freshen sets expiration to now plus the stored duration,
 * and spoil zeroes it. With the no-argument constructor the duration is 0, so freshen alone never
 * makes it fresh.
 */
package com.obtatra.punchcard.x;

import android.os.SystemClock;

public class Freshness {
	
	private long expiration;
	private long ms;
	
	public Freshness() {
		expiration = 0;
		ms = 0;
	}
	
	public Freshness (final long ms) {
		expiration = 0;
		freshen (ms);
	}

	public boolean isFresh() {
		final long now = SystemClock.uptimeMillis();
		return now < expiration;
	}
	
	public void freshen (final long milliseconds) {
		ms = milliseconds;
		freshen();
	}
	
	public void freshen() {
		final long now = SystemClock.uptimeMillis();
		expiration = ms + now;
	}
	
	public void spoil() {
		expiration = 0;
	}

}
