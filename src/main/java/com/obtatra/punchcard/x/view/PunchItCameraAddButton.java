/*
 * Shows or hides the add button from camera properties. Property 602 calls on() when true and
 * off() when false, properties 600, 601, 603, 604 and 605 hide it, and it starts hidden when
 * attached.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class PunchItCameraAddButton extends CommandButton implements Receiver
{
  /**
   * Decides what on() does: the button becomes visible only while this is true.
   */
  private boolean enabled = false;
  
  public PunchItCameraAddButton(Context context, AttributeSet attributes)
  {
    super(context, attributes);
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    
    Controller.instance.register(this);
    off();
  }

  public void modified(int property)
  {
    switch (property)
    {
      case 602 : 
      {
        boolean candone = Controller.queryBOOL(602);
        if (candone) { on(); }
        else { off(); }
      } break;
      case 600 : off(); break;
      case 601 : off(); break;
      case 603 : off(); break;
      case 604 : off(); break;
      case 605 : off(); break;
    }
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    
    Controller.instance.unregister(this);
  }
  
  private void on()
  {
    setVisibility(enabled ? VISIBLE : INVISIBLE);
  }
  
  private void off() { setVisibility(INVISIBLE); }
}
