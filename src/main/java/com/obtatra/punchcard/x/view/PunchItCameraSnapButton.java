/*
 * Shows the snap button while a capture can be taken. It is visible on attach and after properties
 * 603 or 604, and hidden on 600, 601 and 605.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class PunchItCameraSnapButton extends CommandButton implements Receiver
{
  public PunchItCameraSnapButton(Context context, AttributeSet attributes)
  {
    super(context, attributes);
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    
    Controller.instance.register(this);
    on();
  }

  public void modified(int property)
  {
    switch (property)
    {
      case 602 : 
      {
        // The reverse of the add button: a pending capture (property 602 true) hides snap, and
        // false shows it again.
        boolean candone = Controller.queryBOOL(602);
        if (candone) { off(); }
        else { on(); }
      } break;
      case 600 : off(); break;
      case 601 : off(); break;
      case 603 : on(); break;
      case 604 : on(); break;
      case 605 : off(); break;
    }
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    
    Controller.instance.unregister(this);
  }
  
  private void on() { setVisibility(VISIBLE); }
  
  private void off() { setVisibility(INVISIBLE); }
}
