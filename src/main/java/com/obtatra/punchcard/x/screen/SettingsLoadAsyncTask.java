/*
 * Fetches settings with XAPI.fetchSettings off the UI thread, keeping property 2 true while it
 * runs. It copies them into properties 68 to 72, which Settings.update later reads back.
 */
package com.obtatra.punchcard.x.screen;

import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XSettings;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

class SettingsLoadAsyncTask extends XAsyncTask
{ private XSettings xsettings;
  SettingsLoadAsyncTask()
 { super();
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
   { xsettings = XAPI.fetchSettings();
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
   // A failed fetch or a null result leaves properties 68 to 72 as they were.
   if(error==null&&xsettings!=null)
   { Controller.instance.requestBOOL(68,xsettings.isPushEnabled());
     Controller.instance.requestINT(69,xsettings.getPushFrequency());
     Controller.instance.requestBOOL(70,xsettings.isEmailEnabled());
     Controller.instance.requestINT(71,xsettings.getEmailFrequency());
     Controller.instance.requestSTRING(72,xsettings.getEmailAddress());
   }
   else
   { DBG.m(error);
   }
 }

}
