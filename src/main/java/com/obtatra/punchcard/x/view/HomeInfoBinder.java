/*
 * Receives the fetched home data and decoded thumbnail, which may be null, on a background thread.
 */
package com.obtatra.punchcard.x.view;

import android.graphics.Bitmap;

import com.obtatra.punchcard.x.XHome;

interface HomeInfoBinder {
	void bind(XHome xhome, Bitmap bitmap);
}
