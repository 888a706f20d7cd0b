/*
 * Sends an XSettings to XAPI.pitchSettings off the UI thread, keeping property 2 true until it
 * finishes. The returned exception goes only to the superclass, so success and failure end the
 * same way here.
 */
package com.obtatra.punchcard.x.screen;

import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XSettings;

import jargon.x.android.Controller;

class SettingsUpdateAsyncTask extends XAsyncTask
{ private final XSettings xsettings;
  SettingsUpdateAsyncTask(final XSettings xsettings)
 { super();
   this.xsettings = xsettings;
 }
 
 @Override
 protected void onPreExecute()
 { super.onPreExecute();
   Controller.instance.requestBOOL(2,true);
 }

 @Override
 protected Exception doInBackground(Void... params)
 { super.doInBackground(params);
   Exception error;
   try
   { XAPI.pitchSettings(xsettings);
     error = null;
   }
   catch(Exception x)
   { error = x;
   }
   return error;
 }
  
 @Override
 protected void onPostExecute(Exception error)
 { super.onPostExecute(error);
   Controller.instance.requestBOOL(2,false);
 }

}
