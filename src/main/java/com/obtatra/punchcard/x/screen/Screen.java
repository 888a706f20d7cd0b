/*
 * Base activity for the screens. It registers with the Controller as a Receiver while resumed,
 * handles numbered property changes in modified(), and moves between screens by the class name
 * stored in property 1. onResume writes its own class name into property 1 before registering, and
 * onPause unregisters, so only the resumed screen receives changes. Start and stop also call
 * SessionMProxy and, unless m2mLogic() is overridden to return false, M2MBeaconMonitor.
 */
package com.obtatra.punchcard.x.screen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.obtatra.punchcard.x.EventHandler;
import com.obtatra.punchcard.x.OfferBoxProxy;
import com.obtatra.punchcard.x.SessionMProxy;
import com.obtatra.punchcard.x.facebook.FacebookFacade;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.pelreto.obtatra.android.sdk.Advertisement;
import com.pelreto.obtatra.android.sdk.Obtatra;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

/**
 * Subclasses override m2mLogic() to return false to skip the M2MBeaconMonitor calls in onStart and
 * onStop; Splash and Startup do so.
 */
abstract public class Screen extends FragmentActivity implements Receiver,OfferBoxProxy.OfferBoxRequester
{ boolean m2mLogic()
  { return true;
  }
  
 /**
  * Subclasses reach this through super.modified. Property 2630 makes an OfferBoxProxy request with
  * this screen as requester. Properties 2600 and 2610 pass on the string stored under that same
  * property.
  */
 @Override
 public void modified(int property)
 {
   switch (property) {
     case 2630:
        OfferBoxProxy.instance.makeRequest(this);
        break;
     case 2600:
        onKiipMoment(Controller.querySTRING(2600));
        break;
     case 2610:
        SessionMProxy.instance.logAction(Controller.querySTRING(2610));
        break;
     default:break;
   }
 }
 
  public void presentAD(Obtatra obtatra, Advertisement ad) {
    final Obtatra obtatraRef = obtatra;
    final Advertisement adRef = ad;
    final Screen screen = this;
    Runnable presentAD = new Runnable() {
      @Override
      public void run() {
        obtatraRef.presentAD(screen, adRef);
      }
    };
    // present on the UI thread through the focused view, if any
    View v = this.getCurrentFocus();
    if (v != null) v.post(presentAD);
  }


  @Override
  protected void onActivityResult(final int requestcode,final int resultcode,final Intent data)
  {
      // Every result goes to the Facebook facade first, whatever the request code.
      FacebookFacade.getInstance().authorizeCallback(requestcode, resultcode, data);
      switch(requestcode) {
          // A cancelled result for 1001 shows a toast and closes the screen. Other codes go to the
          // platform handler.
          case 1001:
              if( resultcode == RESULT_CANCELED ) {
                  Toast.makeText(this,
                                 "Google Play Services must be installed.",
                                 Toast.LENGTH_SHORT).show();
                  finish();
              }
              break;
          default:
              super.onActivityResult(requestcode,resultcode,data);
              break;
      }
  }
 
 @Override
 protected void onCreate(Bundle savedInstanceState)
 {
 super.onCreate(savedInstanceState); 
   DBG.m(getClass().getSimpleName()+".onCreate");
 }

 @Override
 protected void onDestroy()
 {
   super.onDestroy();
   DBG.m(getClass().getSimpleName()+".onDestroy");
 }
 @Override
 protected void onPause()
 {
   super.onPause();
 SessionMProxy.instance.pause(this);
   EventHandler.instance.setActivity(null);
   // Pairs with register in onResume.
   Controller.instance.unregister(this);
   DBG.m(getClass().getSimpleName()+".onPause");
 }
  @Override
  protected void onResume()
  {
   super.onResume(); 
     SessionMProxy.instance.resume(this);
   DBG.m(getClass().getSimpleName()+".onResume");
   // emplore() runs before register(), so property 1 already names this class by the time this
   // screen can receive modified(1).
   emplore();
   Controller.instance.register(this);
   EventHandler.instance.setActivity(this);
  }
 @Override
 protected void onStart()
 { super.onStart();
   SessionMProxy.instance.start(this);
   if(m2mLogic())
   { M2MBeaconMonitor.onActivityStart(this);
   }
   // The SurveyOpened flag is used once: if present it logs "instant_survey" and is removed, so
   // the next start does not log it again.
   SharedPreferences reader = getSharedPreferences("Sense360Survey",MODE_PRIVATE);
   if(reader.contains("SurveyOpened"))
   { SessionMProxy.instance.logAction("instant_survey");
     reader.edit().remove("SurveyOpened").commit();
   }
   
 }
  
 @Override
 protected void onStop()
 { super.onStop();
   SessionMProxy.instance.stop(this);
   if(m2mLogic())
   { M2MBeaconMonitor.onActivityStop(this);
   }
 }
 
 /**
  * Starts the class named in property 1 with NEW_TASK and CLEAR_TOP. finish decides whether this
  * screen closes too. A name equal to this class does nothing, and an unknown class name ends in
  * the catch.
  */
 void screen(final boolean finish)
 { try
   { String screenclassname = Controller.querySTRING(1);
     String myclassname = getClass().getName();
     if(!myclassname.equals(screenclassname))
     { DBG.m("SCREEN "+myclassname+" -> "+screenclassname);
       @SuppressWarnings("unchecked")
       Class<Screen> cls = (Class<Screen>)Class.forName(screenclassname);
       android.content.Intent intent = new android.content.Intent(this,cls);
       intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK|android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
       startActivity(intent);
       if(finish)finish();
     }
   }
   catch(Exception x)
   { DBG.m(x);
   }
 }
   
 // records this activity as the current screen
 private void emplore()
 { try
   { String screenclassname = Controller.querySTRING(1);
     String myclassname = getClass().getName();
     if(!myclassname.equals(screenclassname))
     {
       Controller.instance.requestSTRING(1,myclassname);
     }
   }
   catch(Exception x)
   { DBG.m(x);
   }
 }

 private void onKiipMoment(String key)
 {
 }
}
