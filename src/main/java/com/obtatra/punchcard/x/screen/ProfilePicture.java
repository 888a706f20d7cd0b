/*
 * Profile picture screen. On create it runs ProfilePictureAsyncTask, and on every resume it sets
 * Controller BOOL property 2250. Property 2251 finishes the screen and 2256 starts
 * ProfilePictureUploadAsyncTask. Both tasks only raise and lower BOOL property 2 and report no
 * failure.
 */
package com.obtatra.punchcard.x.screen;

import android.os.Bundle;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;

public class ProfilePicture extends Screen {
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xprofilepicture);
		ProfilePictureAsyncTask task = new ProfilePictureAsyncTask();
		task.execute();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Controller.instance.requestBOOL(2250, true);
	}

	@Override
	public void modified(final int property) {
		switch (property) {
		case 2251:
			this.finish();
			break;
		case 2256:
			use();
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private static void use(){
		XAsyncTask task = new ProfilePictureUploadAsyncTask();
		// The passed values are unused, because the task's doInBackground ignores its parameters.
		task.execute(new Void[]{null,null});
	}
	
}
