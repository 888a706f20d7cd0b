/*
 * Torch toggle button that hides itself on devices without a camera flash and otherwise reflects
 * the Controller's boolean for property 606 as its selected state. On attach it registers, then
 * checks flash support, then syncs its state. Property 602 hides it when true, and shows it only
 * while 602 is false and a flash exists.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class PunchItTorchButton extends CommandButton implements Receiver
{
 /* ............................................................................ */
 
 private boolean supported;
 
 /* ............................................................................ */
 
 public PunchItTorchButton(Context context, AttributeSet attributeset) 
  {
   super(context, attributeset);
  }
  
 /* ............................................................................ */  
 
 @Override protected void onAttachedToWindow()
  {
   super.onAttachedToWindow();
   Controller.instance.register(this);
   // support() must run before torch(), because torch() reads the supported flag that support()
   // sets.
   support();
   torch();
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
     case 602:
      {
       boolean taken = Controller.queryBOOL(602);
       // Both conditions are required. A false 602 on a device without flash still gives GONE, so
       // the button can never appear without hardware support.
       if ((taken == false) && (supported))
        { setVisibility(VISIBLE); }
       else
        {
         // GONE, unlike INVISIBLE, removes the button from layout, so other controls take its
         // space.
         setVisibility(GONE);
        }
      }
     break;
      
     case 606 : torch(); break;
    }
  }

 /* ............................................................................ */
 
 private void support()
  {
   PackageManager pm;
   try
    {
     pm = getContext().getPackageManager();
     // If this throws, supported keeps its default of false and the button treats the device as
     // having no flash.
     supported = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    } 
   catch(Exception x)
    { 
     DBG.m(x); 
    }
  }
  
 /* ............................................................................. */
  
 private void torch()
  {
   // With flash support, property 606 drives the selected state only and visibility is left
   // unchanged. Without it, the button is removed from layout on every call.
   if (supported)
    {
     boolean torch = Controller.queryBOOL(606);
     setSelected(torch);
    }
   else
    { setVisibility(GONE); }
  }
 
}
