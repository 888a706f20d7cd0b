/*
 * Text view that shows the info string for the current category level and keeps the earlier ones
 * on a stack so they can be restored. A 1102 notification pushes the visible text and shows the
 * new string, and a 56 notification pops back one level. A 300 notification, or a 400 value of 4,
 * clears everything.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

import java.util.Stack;

public class PunchcardsByCategoryInfo extends TextView implements Receiver
{
 /* ............................................................................ */
 
 private final Stack<String> history = new Stack<String>();
 
 /* ............................................................................ */
  
 public PunchcardsByCategoryInfo(Context context, AttributeSet attributeset) 
  {
   super(context, attributeset);
  }
  
 /* ............................................................................ */
 
 @Override protected void onAttachedToWindow()
  {
   super.onAttachedToWindow();
   // Nothing is shown at attach; the view waits for a 1102 notification before it displays any
   // text.
   Controller.instance.register(this);
  }
  
 /* ............................................................................ */
 
 @Override public void modified(int property)
  {
   switch(property)
    {
     // ---------------------------------------------------------
     
     case 400:
      {
       // Only value 4 resets the view. Other 400 values leave the history intact, so switching
       // panels and back does not lose it.
       int punchcards = Controller.queryINT(400);
       if (punchcards == 4)
        { reset(); }
      }
     break;
     
     // ---------------------------------------------------------
      
     case 300  : reset();      break;     
     case 56   : previous();   break;
     case 1102 : info();       break;
    }
  }
 
 /* ............................................................................. */
  
 @Override protected void onDetachedFromWindow()
  {
   super.onDetachedFromWindow();
   Controller.instance.unregister(this);
   // The history is cleared on detach, so a re-attached view starts with no earlier levels.
   history.clear();
  }
 
 /* ............................................................................ */
 
 private void previous()
  {
   String info = null;
   // With an empty history, info stays null, so the view is emptied and hidden. For example, after
   // pushing A then showing B, one previous() shows A and a second hides the view.
   if (history.isEmpty() == false) { info = history.pop(); }
   setText(info);
   // GONE hides the view without keeping its layout space.
   setVisibility((info != null) ? VISIBLE : GONE);
  }
 
 /* ............................................................................ */
 
 private void info()
  {
   try
    {
     // Only visible text is pushed. A hidden view, such as one just after reset, adds nothing, so
     // the stack never holds the blank state.
     if (getVisibility() == VISIBLE) { history.push(getText().toString()); }
     String info = Controller.querySTRING(1102);
     setText(info);
     // A null string from the Controller hides the view, but the text pushed just before stays on
     // the stack.
     setVisibility((info != null) ? VISIBLE : GONE);
    }
   catch(Exception x) { DBG.m(x); }
  }
  
 /* ............................................................................ */
 
 private void reset()
  {
   history.clear();
   // Text, visibility and history are cleared together, so previous() cannot bring back a level
   // from before the reset.
   setText(null);
   setVisibility(GONE);
  }
 
}
