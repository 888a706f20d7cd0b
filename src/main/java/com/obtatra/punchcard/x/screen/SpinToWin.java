/*
 * Share screen for spin-to-win. Creating it runs SpinToWinAsyncTask. Property 1000 closes it and
 * sets 2620 to true, and property 1 moves to another screen without finishing this one.
 */
package com.obtatra.punchcard.x.screen;

import android.os.Bundle;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;

public class SpinToWin extends ShareScreen
{
 @Override
 protected void onCreate(Bundle savedInstanceState)
 { super.onCreate(savedInstanceState);
   setContentView(R.layout.xspintowin);
   SpinToWinAsyncTask task = new SpinToWinAsyncTask();
   task.execute();
 }
 
 public void modified(int property)
 {
   super.modified(property);
   switch(property)
   { case 1000:
     {
       finish();
       Controller.instance.requestBOOL(2620,true);
       break;
     }
     case 1:screen(false);break;
     default:break;
   }
 }

 @Override
 protected void onDestroy()
 { super.onDestroy();
 }
 
}
