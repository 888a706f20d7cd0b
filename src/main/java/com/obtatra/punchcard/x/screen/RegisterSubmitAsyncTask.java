/*
 * Sends a filled XUser to XAPI.pitchRegistration off the UI thread, keeping property 2 true while
 * it runs. On success it calls M2MBeaconMonitor.startService and requests the Confirmation screen
 * through property 1. Any exception becomes property 4 set to 4.
 */
package com.obtatra.punchcard.x.screen;

import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XUser;
import com.nortafen.m2m.M2MBeaconMonitor;

import jargon.x.android.Controller;

class RegisterSubmitAsyncTask extends XAsyncTask
{ private final XUser xuser;
  RegisterSubmitAsyncTask(final XUser xuser)
 { super();
   this.xuser = xuser;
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
   // Every exception is caught and returned rather than thrown, so onPostExecute alone picks the
   // outcome.
   try
   { XAPI.pitchRegistration(xuser);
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
   if(error==null)
   { 
     M2MBeaconMonitor.startService();
     String classname = Confirmation.class.getName();
     Controller.instance.requestSTRING(1,classname);
   }
   else
   { Controller.instance.requestINT(4,4);
   }
 }

}
