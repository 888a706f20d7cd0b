/*
 * Map screen that loads the card for one location. A locationid intent extra, if present, is
 * written to Controller STRING property 74; the property is then read back and cleared, so the id
 * is used once. A non-null id resets FLOAT properties 23 and 24 to zero and starts
 * MapItMapAsyncTask. Property 700 closes the screen.
 */
package com.obtatra.punchcard.x.screen;

import android.os.Bundle;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;

public class MapItMap extends MapScreen {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			final String locationid = extras.getString("locationid");
			Controller.instance.requestSTRING(74,
					locationid);
		}
		final String cardshowmaplocationid = Controller
				.querySTRING(74);
		Controller.instance.requestSTRING(74, null);
		if (cardshowmaplocationid != null) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					Controller.instance.requestFLOAT(23, 0.0F);
					Controller.instance.requestFLOAT(24, 0.0F);
					MapItMapAsyncTask task = new MapItMapAsyncTask(cardshowmaplocationid);
					task.execute();
				}
			};
			this.runOnUiThread(r);
		}
		this.setContentView(R.layout.xmapitmap);
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void modified(final int property) {
		switch (property) {
		case 700:
			this.finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
