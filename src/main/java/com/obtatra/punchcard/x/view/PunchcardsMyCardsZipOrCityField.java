/*
 * Edit text whose contents are forwarded to the Controller's string property 402 on every change.
 * Its enabled state follows the string the Controller holds for property 401. On focus it clears
 * the field when it holds statictext, and on losing focus it puts statictext back into an empty
 * field. It registers for 401 notifications on attach, updates itself at once, and unregisters on
 * detach.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class PunchcardsMyCardsZipOrCityField extends EditText implements Receiver
{
 /* ............................................................................ */
 
 private final String statictext;
 private final String statictextsearchmycards;
 
 /* ............................................................................ */
 
 public PunchcardsMyCardsZipOrCityField(Context context, AttributeSet attributeset) 
  {
   super(context, attributeset);
   
   statictext = "";
   statictextsearchmycards = "";
  }
 
 /* ............................................................................ */
 
 @Override protected void onAttachedToWindow()
  {
   super.onAttachedToWindow();
   Controller.instance.register(this);
   // update() runs right after registering, so the field matches the current 401 value without
   // waiting for a notification.
   update();
  }
 
 /* ............................................................................ */

 @Override protected void onTextChanged(CharSequence s, int start, int before, int after)
  {
   super.onTextChanged(s, start, before, after);
   // Every change is forwarded, including those caused by setText calls in this class, so property
   // 402 always mirrors the visible text.
   if (s != null)
    { Controller.instance.requestSTRING(402, s.toString()); }
  }
  
 /* ............................................................................ */
 
 @Override protected void onFocusChanged(boolean focused, int direction, Rect rect)
  {
   super.onFocusChanged(focused, direction, rect);
   
   try
    {
     String text = getText().toString();
     if (focused)
      {
       // The field is cleared only when it holds exactly statictext, so text the user typed is
       // kept when focus returns.
       if (statictext.equals(text)) { setText(""); }
      }
     else
      {
       // A blank field gets statictext back on losing focus. The null branch and the zero-length
       // branch both lead to the same setText.
       if (text == null) 
        { setText(statictext); }
       else 
       if (text.length() == 0)
        { setText(statictext); }
      }
    }
   catch(Exception x) { DBG.m(x); }
  }
  
 /* ............................................................................. */
 
 @Override public void modified(int property)
  {
   switch(property)
    {
     case 401:
      update();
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
 
 private void update()
  {
   try
    {
     String textsearchmycards = Controller.querySTRING(401);
     // Both the statictextsearchmycards case and the null-or-empty case disable the field. Any
     // other 401 string enables it.
     boolean defaultsearchmycards = statictextsearchmycards.equals(textsearchmycards);
     boolean blanksearchmycards = ((textsearchmycards == null) || (textsearchmycards.length() == 0));
     setEnabled(defaultsearchmycards || blanksearchmycards ? false : true);
     // The text is reset only for a blank 401 value. A value equal to statictextsearchmycards
     // disables the field but leaves its text unchanged.
     if ((textsearchmycards == null) || (textsearchmycards.length() == 0)) { setText(statictext); }
    }
   catch(Exception x) { DBG.m(x); }
  }
}
