/*
 * Tab button whose label is the my-cards string followed by a count from the Controller's integer
 * property 43. It registers with the Controller on attach and unregisters on detach. The label is
 * rebuilt only when a 43 notification arrives, so until then it shows the layout's own text.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obtatra.punchcard.R;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class PunchcardsMyCardsTab extends CommandButton implements Receiver
{
 /* ............................................................................ */
  
 public PunchcardsMyCardsTab(Context context, AttributeSet attributeset) 
  {
   super(context, attributeset);
  }
  
 /* ............................................................................ */
 
 @Override protected void onAttachedToWindow()
  {
   super.onAttachedToWindow();
   Controller.instance.register(this);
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
     case 43:
      {
       int total = Controller.queryINT(43);
       // The base string is read from resources on every update, so it follows the current locale.
       String text = getContext().getResources().getString(R.string.xpunchcardsmycards);
       // A positive total is appended in parentheses. For example, 3 gives the base text plus "
       // (3)", while 0 or a negative count shows the base text alone.
       String head = text + ((total > 0) ? (" (" + total + ")") : "");
       setText(head);
      }
     break;
    }
  }
  
 /* ............................................................................ */
 
}
