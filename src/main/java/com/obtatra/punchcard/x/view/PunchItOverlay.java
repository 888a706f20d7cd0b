/*
 * Image view shown while the Controller's boolean for property 602 is false and hidden while it is
 * true. It registers on attach and starts visible, then reacts only to 602 notifications. It
 * unregisters on detach so the Controller stops updating it.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class PunchItOverlay extends ImageView implements Receiver
{
 /* ............................................................................. */
 
 public PunchItOverlay(Context context) 
  { 
   super(context); 
  }
  
 /* ............................................................................. */  
 
 public PunchItOverlay(Context context, AttributeSet attributeset) 
  { 
   super(context, attributeset); 
  }  

 /* ............................................................................. */
 
 public PunchItOverlay(Context context, AttributeSet attributeset, int defStyle) 
  { 
   super(context, attributeset, defStyle); 
  }  

 /* ............................................................................. */
 
 @Override protected void onAttachedToWindow()
  {
   super.onAttachedToWindow();
   Controller.instance.register(this);
   // Starting visible matches the false case of 602, which holds until the first notification says
   // otherwise.
   setVisibility(VISIBLE);
  }
  
 /* ............................................................................ */  
  
 @Override public void modified(int property)
  {
   switch(property)
    {
     case 602:
      {
       boolean taken = Controller.queryBOOL(602);
       // Visibility is the inverse of the queried value. For example, true gives INVISIBLE, which
       // keeps the layout space while hiding the image.
       setVisibility(taken ? INVISIBLE : VISIBLE);
      }
     break;
    }
   }
   
 /* ............................................................................. */
  
 @Override protected void onDetachedFromWindow()
  {
   super.onDetachedFromWindow();
   Controller.instance.unregister(this);
  }
}
