/*
 * Task with no background work: it sets property 2 true before running and false after. SpinToWin
 * runs it on create.
 */
package com.obtatra.punchcard.x.screen;

import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;

class SpinToWinAsyncTask extends XAsyncTask
{
 @Override
 protected void onPreExecute()
 { super.onPreExecute();
   Controller.instance.requestBOOL(2,true);
 }

 @Override
 protected Exception doInBackground(Void... params)
 { super.doInBackground(params);
   return null;
 }
  
 @Override
 protected void onPostExecute(Exception error)
 { super.onPostExecute(error);
   Controller.instance.requestBOOL(2,false);
 }

}
