/*
 * Screen that starts PunchItCameraAsyncTask on create. Property 1 switches to the screen it names
 * and finishes this one, and property 600 closes it. super.modified runs first for every property.
 */
package com.obtatra.punchcard.x.screen;

import android.os.Bundle;

import com.obtatra.punchcard.R;

public class PunchItCamera extends Screen {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xpunchitcamera);
		PunchItCameraAsyncTask task = new PunchItCameraAsyncTask();
		task.execute();
	}

	@Override
	public void modified(final int property) {
		super.modified(property);
		switch(property){
		case 1:
			screen(true);
			break;
		case 600:
			this.finish();
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
