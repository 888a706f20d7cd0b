/*
 * Command button whose visibility follows integer property notifications from the shared
 * Controller. It registers itself when attached, starts visible, and leaves the notification list
 * when detached. Properties 600, 601 and 605 hide it, and 603 and 604 show it. Property 602 shows
 * or hides it according to the boolean the Controller reports for that property.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class PunchItDoneButton extends CommandButton implements Receiver
{
 /* ............................................................................ */
 
 public PunchItDoneButton(Context context, AttributeSet attributeset) 
  {
   super(context, attributeset);
  }
  
 /* ............................................................................ */  
 
 @Override protected void onAttachedToWindow()
  {
   super.onAttachedToWindow();
   // Registering before on() means the button is already listening when its first visibility is
   // set. Unregistering in onDetachedFromWindow stops the Controller from updating a view that is
   // no longer on screen.
   Controller.instance.register(this);
   on();
  }
  
 /* ........................................................................ */
  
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
     // Each case only sets visibility, so a repeated notification for the same property is
     // harmless.
     case 600 : off(); break;
     case 601 : off(); break;
     case 603 : on();  break;
     case 604 : on();  break;
     case 605 : off(); break;
     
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
 /**
  * INVISIBLE rather than GONE keeps the button's space in the layout, so neighbouring views do not
  * shift when it toggles.
  */
 private void off(){ setVisibility(INVISIBLE); }
}
