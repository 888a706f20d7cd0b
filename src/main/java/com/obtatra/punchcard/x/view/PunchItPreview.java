/*
 * Layout container that appears when the Controller's boolean for property 602 is true and hides
 * when it is false. Each time the boolean is true, it also scans the app cache directory and logs
 * the name of every file matching a receipt/jpg naming pattern. It registers with the Controller
 * on attach and unregisters on detach.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

import java.io.File;

public class PunchItPreview extends RelativeLayout implements Receiver
{
 /* ............................................................................. */
 
 public PunchItPreview(Context context) 
  { 
   super(context); 
  }
  
 /* ............................................................................. */  
 
 public PunchItPreview(Context context, AttributeSet attributeset) 
  { 
   super(context, attributeset); 
  }  

 /* ............................................................................. */
 
 public PunchItPreview(Context context, AttributeSet attributeset, int defStyle) 
  { 
   super(context, attributeset, defStyle); 
  }  

 /* ............................................................................. */
 
 @Override protected void onAttachedToWindow()
  {
   super.onAttachedToWindow();
   // No initial visibility is set here, so the layout's own setting holds until the first 602
   // notification.
   Controller.instance.register(this);
  }
  
 /* ............................................................................. */
  
 @Override protected void onDetachedFromWindow()
  {
   super.onDetachedFromWindow();
   Controller.instance.unregister(this);
  }
  
 /* ............................................................................. */
 
 @Override public void modified(int property)
  {
   switch(property)
    {
     case 602 : taken(); break;
    }
  }
   
 /* ............................................................................. */
  
 private void taken()
  {
   // The value is read once and used both for the cache scan and for visibility, so the two always
   // agree within one call.
   boolean taken = Controller.queryBOOL(602);
   if (taken)
    {
     try
      {
       // Any exception from listing or reading the cache directory is caught below and only
       // logged. In that case visibility is still updated afterwards.
       File cachedir = getContext().getCacheDir();
       File[] files = cachedir.listFiles();
       for(File file : files)
        {
         String name = file.getName();
         // A name must both start with "receipt" and end with "jpg". For example, receipt_1.jpg is
         // logged, while photo.jpg and receipt.png are skipped.
         if ((name.startsWith("receipt") && (name.endsWith("jpg"))))
          { DBG.m("PREVIEW " + name); }
        }
      }
      catch(Exception x) { DBG.m(x); }
   }
   // This runs outside the try block, so the view is shown or hidden even when the cache scan
   // fails.
   if (taken) { setVisibility(VISIBLE); }
   else       { setVisibility(INVISIBLE); }
  }  
  
}
