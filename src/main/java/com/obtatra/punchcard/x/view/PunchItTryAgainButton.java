/*
 * Command button that starts hidden and is made visible by the Controller in a few cases: property
 * 604, a true boolean for 602, or error code 16 reported under property 3. Properties 600, 601,
 * 603 and 605 hide it. It registers with the Controller on attach and unregisters on detach.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class PunchItTryAgainButton extends CommandButton implements Receiver
{
 /* ............................................................................ */
 
 public PunchItTryAgainButton(Context context, AttributeSet attributeset) 
  {
   super(context, attributeset);
  }
  
 /* ............................................................................ */  
 
 @Override protected void onAttachedToWindow()
  {
   super.onAttachedToWindow();
   Controller.instance.register(this);
   // Starting hidden means the button appears only after one of the showing notifications arrives.
   off();
  }
  
 /* ............................................................................ */
 
 @Override protected void onDetachedFromWindow()
  {
   super.onDetachedFromWindow();
   Controller.instance.unregister(this);
  }

 /* ............................................................................ */
 
 @Override public void modified(int property)
  {
   switch(property)
    {
     // Property 3 carries an integer error code, so it is handled separately instead of mapping
     // straight to on or off.
     case 3   : error(); break;
     case 600 : off();   break;
     case 601 : off();   break;
     // Unlike the done button, 603 hides this button, so the two buttons are shown in different
     // states.
     case 603 : off();   break;
     case 604 : on();    break;
     case 605 : off();   break;
     
     case 602 :
      {
       boolean ok = Controller.queryBOOL(602);
       if (ok) { on(); } else { off(); }
      }
     break;
    }
  }
 
 /* ............................................................................. */
  
 private void on() { setVisibility(VISIBLE); }
 private void error()
  {
   int error = Controller.queryINT(3);
   // Only error code 16 makes the button visible. Any other code leaves visibility as it was,
   // without hiding it.
   switch (error)
    {
     case 16:
      on();
     break;
    }
  }
 private void off(){ setVisibility(INVISIBLE); }
}
