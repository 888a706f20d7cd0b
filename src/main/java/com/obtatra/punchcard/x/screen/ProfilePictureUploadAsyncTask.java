/*
 * Background task with an empty body. It raises Controller BOOL property 2 before the run and
 * lowers it afterwards, and it always returns a null failure.
 */
package com.obtatra.punchcard.x.screen;

import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;

class ProfilePictureUploadAsyncTask extends XAsyncTask {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Controller.instance.requestBOOL(2, true);
	}

	@Override
	protected Exception doInBackground(Void... params) {
		super.doInBackground(params);
		return null;
	}

	@Override
	protected void onPostExecute(Exception result) {
		super.onPostExecute(result);
		Controller.instance.requestBOOL(2, false);
	}

}
