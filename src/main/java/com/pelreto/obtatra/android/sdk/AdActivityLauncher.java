/*
 * Starts the ad activity, passing the ad's URL, its size and an optional message as intent extras.
 * The constructor rejects a null context or URL and clamps the size. setMessage must run before
 * show for the message to be sent.
 */
package com.pelreto.obtatra.android.sdk;

import android.content.Context;
import android.content.Intent;

final class AdActivityLauncher extends AdPresenter {
	private final String url;
	private final int width, height;
	private String message;
	private Context context;
	
	AdActivityLauncher(Context context, String url, int width, int height) {
	  DisplayUtils.checkNotNull(context);
	  DisplayUtils.checkNotNull(url);
		this.url = url;
		// Clamps the size to 64..4096, so a width of 10 becomes 64 and a width of 5000 becomes
		// 4096.
		this.width = Math.min(Math.max(width, 64), 4096);
    this.height = Math.min(Math.max(height, 64), 4096);
		this.context = context;
	}

	@Override final void setMessage(String message) {
		this.message = message;
	}

	@Override final boolean show() {
	  boolean success = false;
	  try {
	    Intent intent = new Intent(context, ADActivity.class);
	    intent.putExtra("url", url);
	    intent.putExtra("width", width);
	    intent.putExtra("height", height);
	    intent.putExtra("message", message);
	    context.startActivity(intent);
	    success = true;
    } catch (Exception e) {
      // Any failure to start the activity is logged and show returns false.
      ErrorLogger.log(e);
    }
		return success;
	}
}
