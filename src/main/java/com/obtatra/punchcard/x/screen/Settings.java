/*
 * Settings screen. On create, SettingsLoadAsyncTask fills properties 68 to 72. Property 800 reads
 * them back into an XSettings, sends it with SettingsUpdateAsyncTask and closes the screen.
 * Property 802 opens a support email and 803 signs out.
 */
package com.obtatra.punchcard.x.screen;

import android.os.Bundle;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.PCApplication;
import com.obtatra.punchcard.x.XSettings;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Util;

public class Settings extends ShareScreen
{
 @Override
 protected void onCreate(Bundle savedInstanceState)
 { super.onCreate(savedInstanceState);
   setContentView(R.layout.xsettings);
   SettingsLoadAsyncTask task = new SettingsLoadAsyncTask();
   task.execute();
 }
 
 public void modified(int property)
 {
   super.modified(property);
   // Moving to PostFacebook or PostTwitter keeps this screen alive with screen(false). Any other
   // target closes it.
   switch(property)
   { case 1:
     { String screenclassname = Controller.querySTRING(1);
       if(PostFacebook.class.getName().equals(screenclassname)||PostTwitter.class.getName().equals(screenclassname))
       { screen(false);
       }
       else screen(true);
       break;
     }
     // update() only starts the task, so finish() runs while the upload may still be running.
     case 800:update();finish();break;
     case 802:support();break;
     case 803:logout();break;
     default:break;
   }
 }

 @Override
 protected void onDestroy()
 { super.onDestroy();
 }
 
 private static void update()
 { try
   { boolean pushenabled = Controller.queryBOOL(68);
     int pushfrequency = Controller.queryINT(69);
     boolean emailenabled = Controller.queryBOOL(70);
     int emailfrequency = Controller.queryINT(71);
     String emailaddress = Controller.querySTRING(72);
     XSettings xsettings = new XSettings();
     xsettings.setPushEnabled(pushenabled);
     xsettings.setPushFrequency(pushfrequency);
     xsettings.setEmailEnabled(emailenabled);
     xsettings.setEmailFrequency(emailfrequency);
     xsettings.setEmailAddress(emailaddress);
     SettingsUpdateAsyncTask task = new SettingsUpdateAsyncTask(xsettings);
     task.execute();
   }
   catch(Exception x)
   { DBG.m(x);
   }
 }
 private void support()
 {
   Util.email(this,"support@stampbook.example","","");
 }
 private void logout()
 {
   // Sign-out clears the token, then resets properties 300, 202 and 201 before the screen closes.
   PCApplication.setUserToken(null);
   Controller.instance.requestINT(300,1);
   Controller.instance.requestSTRING(202,"");
   Controller.instance.requestSTRING(201,"");
   finish();
 }
}
