/*
 * Header text view that mirrors the Controller's boolean for property 602 by swapping between two
 * header string resources. It joins the Controller's receivers on attach, forcing itself visible,
 * and leaves them on detach. Only property 602 is handled; every other notification falls through
 * the switch untouched.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class PunchItHeaderText extends TextView implements Receiver
{
 /* ............................................................................ */
 
 public PunchItHeaderText(Context context) 
  {
   super(context);
  }
 
 /* ............................................................................ */
 
 public PunchItHeaderText(Context context, AttributeSet attributeset) 
  {
   super(context, attributeset);
  }
 
 /* ............................................................................ */
 
 public PunchItHeaderText(Context context, AttributeSet attributeset, int defStyle) 
  {
   super(context, attributeset, defStyle);
  }
 
 /* ............................................................................ */  
 
 @Override protected void onAttachedToWindow()
  {
   super.onAttachedToWindow();
   Controller.instance.register(this);
   // Visibility is forced on for every attach, so a view hidden earlier reappears when it is
   // re-attached.
   setVisibility(VISIBLE);
  }
  
 /* ............................................................................ */
  
 @Override public void modified(int property)
  {
   switch(property)
    {
     case 602:
      {
       // The boolean is read from the Controller rather than passed in, because modified()
       // receives only the property number.
       boolean taken = Controller.queryBOOL(602);
       // True shows xpunchitcameraheadertakentext and false shows xpunchitcameraheadertext.
       setText(taken ? R.string.xpunchitcameraheadertakentext : R.string.xpunchitcameraheadertext);
      }
     break;
    }
  }  
  
 /* ............................................................................ */
  
 @Override protected void onDetachedFromWindow()
  {
   super.onDetachedFromWindow();
   Controller.instance.unregister(this);
  }

 /* ............................................................................ */
 
}
