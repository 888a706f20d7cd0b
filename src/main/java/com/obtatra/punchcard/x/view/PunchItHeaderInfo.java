/*
 * Text view that picks one of two string resources from the boolean the shared Controller reports
 * for property 602. It registers with the Controller and makes itself visible when attached, and
 * unregisters when detached. Notifications for any other property are ignored.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class PunchItHeaderInfo extends TextView implements Receiver
{
 /* ............................................................................ */
 
 public PunchItHeaderInfo(Context context) 
  {
   super(context);
  }
 
 /* ............................................................................ */
 
 public PunchItHeaderInfo(Context context, AttributeSet attributeset) 
  {
   super(context, attributeset);
  }
 
 /* ............................................................................ */
 
 public PunchItHeaderInfo(Context context, AttributeSet attributeset, int defStyle) 
  {
   super(context, attributeset, defStyle);
  }
 
 /* ............................................................................ */  
 
 @Override protected void onAttachedToWindow()
  {
   super.onAttachedToWindow();
   Controller.instance.register(this);
   // No text is set here. The view keeps whatever its layout supplied until the first 602
   // notification arrives.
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
       // True selects xpunchitcamerainfotakentext and false selects xpunchitcamerainfotext. The
       // value is queried again on every notification, so repeated toggles always show the current
       // state.
       setText(taken ? R.string.xpunchitcamerainfotakentext : R.string.xpunchitcamerainfotext);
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
}
