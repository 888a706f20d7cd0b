/*
 * Routing screen with no layout. On resume it sets property 2 true, then clears it and requests
 * Home through property 1 when XAPI.isLoggedIn() is true, or Welcome otherwise.
 */
package com.obtatra.punchcard.x.screen;

import android.os.Bundle;

import com.obtatra.punchcard.x.XAPI;

import jargon.x.android.Controller;

public class Startup extends Screen
{
 @Override
 protected void onCreate(Bundle savedInstanceState)
 { super.onCreate(savedInstanceState);
 }

 @Override
 boolean m2mLogic()
 { return false;
 }
  
 @Override
 protected void onResume()
 { super.onResume();
   Controller.instance.requestBOOL(2,true);
   Runnable action = new Runnable()
   { @Override
     public void run()
     {
       Controller.instance.requestBOOL(2,false);
       String classname = XAPI.isLoggedIn()?Home.class.getName():Welcome.class.getName();
       Controller.instance.requestSTRING(1,classname);
     }
   };
   // Called from onResume, which is already on the UI thread, so the Runnable runs at once.
   runOnUiThread(action);
 }
 
 public void modified(int property)
 { switch(property)
   { case 1:screen(true);break;
     default:break;
   }
 }

 @Override
 protected void onPause()
 { super.onPause();
 }
 
 @Override
 protected void onDestroy()
 {
   super.onDestroy();
 }
 
}
