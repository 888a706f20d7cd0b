/*
 * Async task that raises Controller boolean 2 for as long as it runs: it sets the flag to true in
 * onPreExecute and back to false in onPostExecute, and does no work of its own in between.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;

class ProfilePictureCameraUploadTask extends XAsyncTask {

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
    protected void onPostExecute(Exception e) {
        super.onPostExecute(e);
        Controller.instance.requestBOOL(2, false);
    }
}
