/*
 * ViewFlipper that shows one of three child panels according to the integer property 400 held by
 * the shared Controller. When attached, it wires the two nearby-search fields to itself, selects a
 * child, then registers for notifications. A search action from either field hides the keyboard
 * and requests 400 = 3, which the resulting 400 notification turns into the nearby panel. A 406
 * notification asks the Controller to open the Card screen by class name.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class Punchcards extends ViewFlipper implements Receiver, TextView.OnEditorActionListener
{
 /* ............................................................................ */
 
 private EditText searchbox;
 /**
  * Both fields are found in onAttachedToWindow, so they are null until the flipper is attached.
  * dismissKeyboard() relies on them being set.
  */
 private EditText zipbox;
 
 /* ............................................................................ */
 
 private static final int CHILD_MYCARDS       = 0;
 /**
  * Indexes of the flipper's children in layout order. content() maps pairs of 400 values onto
  * them.
  */
 private static final int CHILD_NEARBYCARDS   = 1;
 private static final int CHILD_BYCATEGORY    = 2;
 
 /* ............................................................................ */
  
 public Punchcards(Context context, AttributeSet attributeset) 
  {
   super(context, attributeset);
  }
  
 /* ............................................................................ */
  
 @Override protected void onAttachedToWindow()
  {
   super.onAttachedToWindow();
   searchbox = (EditText) findViewById(R.id.punchcardsnearbysearchfield);
   zipbox    = (EditText) findViewById(R.id.punchcardsnearbyzipfield);
   // Both fields share this listener, so pressing search in either one triggers the same request.
   searchbox.setOnEditorActionListener(this);
   zipbox.setOnEditorActionListener(this);
   // The child is chosen before registering, so the first 400 notification only changes the view
   // if the value has changed.
   content();
   Controller.instance.register(this);
  }
  
 /* ............................................................................ */
 
 @Override public void modified(int property)
  {
   switch(property)
    {
     case 400: content(); break;
     
     case 406: punchcardshow(); break;
    }
  }
 
 /* ............................................................................. */

 @Override 
 public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
   switch(actionId)
    {
     case EditorInfo.IME_ACTION_SEARCH:
      dismissKeyboard();
      // The flipper is not switched directly. Requesting 400 = 3 leads to a 400 notification, and
      // content() then shows CHILD_NEARBYCARDS.
      Controller.instance.requestINT(400, 3);
     break;
    }
   // Returning false leaves the action unconsumed, so the editor's default handling still runs.
   return(false);
  }
  
 /* ............................................................................. */
  
 @Override protected void onDetachedFromWindow()
  {
   super.onDetachedFromWindow();
   Controller.instance.unregister(this);
  }
  
 /* ............................................................................ */
 
 private void dismissKeyboard()
  {
   try
    {
     // Any failure, such as a missing service or a null field before attach, is caught and logged,
     // so hiding the keyboard never breaks content().
     InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
     // The keyboard is hidden for both fields, because either one may hold focus.
     imm.hideSoftInputFromWindow(searchbox.getWindowToken(), 0);
     imm.hideSoftInputFromWindow(zipbox.getWindowToken(), 0);
    }
   catch(Exception x) { DBG.m(x); }
  }
 
 /* ............................................................................. */
  
 private void content()
  {
   try
    {
     dismissKeyboard();
     // Values 0–5 map in pairs to the three children. For example, 3 shows CHILD_NEARBYCARDS and 4
     // shows CHILD_BYCATEGORY.
     int punchcards = Controller.queryINT(400);
     switch (punchcards)
      {
       
       case 0:
       case 1:
        setDisplayedChild(CHILD_MYCARDS);
       break;
       
       case 2:
       case 3:
        setDisplayedChild(CHILD_NEARBYCARDS);
       break;
       
       case 4:
       case 5:
        setDisplayedChild(CHILD_BYCATEGORY);
       break;
       
       // Value 6 keeps whichever child is currently displayed.
       case 6 : break;
       
       
       default:
        {
         // Any other value, such as 7 or -1, is reset to 0 in the Controller and the my-cards
         // panel is shown. The reset may cause a further 400 notification, which then lands in
         // case 0.
         Controller.instance.requestINT(400, 0);
         setDisplayedChild(CHILD_MYCARDS);
        }
      }
     View view = getCurrentView();
     // Focus moves into the newly shown panel. A null check guards a flipper with no children.
     if (view != null) { view.requestFocus(); }
    }
   catch(Exception x) { DBG.m(x); }
  }
  
 /* ............................................................................... */
 
 private static void punchcardshow()
  {
   // The Card screen is identified by its fully qualified class name and passed through property 1
   // as a string.
   String classname = com.obtatra.punchcard.x.screen.Card.class.getName();
   Controller.instance.requestSTRING(1, classname);
  }
 
 /* ............................................................................... */
 
}
