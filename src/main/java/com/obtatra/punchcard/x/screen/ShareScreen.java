/*
 * Base for screens with share menus. Properties 44 and 75 show the card and general share dialogs.
 * Properties 46, 47 and 48 close any open menu and then go to Facebook, Twitter or email. When
 * signed in, Twitter and Facebook move straight to their post screen; otherwise sign-in comes
 * first, Twitter's result arriving through onActivityResult and Facebook's through a listener.
 * Property 801 stores the share text in 2001 and opens the general menu; email() sends that text.
 */
package com.obtatra.punchcard.x.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.SessionMProxy;
import com.obtatra.punchcard.x.XFacebook;
import com.obtatra.punchcard.x.XTwitter;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Util;

abstract public class ShareScreen extends Screen
{
 /**
  * showDialog calls this once per id and then reuses the dialog, which is why dialog() keeps
  * references for cancelshowingdialogs().
  */
 @Override
 protected Dialog onCreateDialog(int id)
 { return dialog(id);
 }
 
 public void modified(int property)
 {
   super.modified(property);
   switch(property)
   { case 44:showDialog(44);break;
     case 75:showDialog(75);break;
     // Open menus are closed before leaving for Facebook, Twitter or email.
     case 46:cancelshowingdialogs();facebook();break;
     case 47:cancelshowingdialogs();twitter();break;
     case 48:cancelshowingdialogs();email();break;
     case 45:cancelshowingdialogs();break;
     case 801:
     { String text = getResources().getString(R.string.xsettingssharetext);
       Controller.instance.requestSTRING(2001,text);
       showDialog(75);
       break;
     }
     default:break;
   }
 }
  
 @Override
 public void onActivityResult(int requestcode,final int resultcode, final Intent data)
 {
   // Super runs first, so Screen hands the result to the Facebook facade before the Twitter case
   // is checked.
   super.onActivityResult(requestcode,resultcode,data);
   DBG.m("ShareScreen.onActivityResult "+requestcode+" "+resultcode+" "+data);
   switch(requestcode)
   { case XTwitter.REQUESTCODE:
     { XTwitter.Listener twitterlistener = new XTwitter.Listener()
       { @Override
         public void twitterAuthorizationCompleted()
         { postTwitterScreen();
         }
         @Override
         public void twitterCancel()
         {
         }
         @Override
         public void twitterError(int errorcode)
         { DBG.m("WARNING: TWITTER ERROR "+errorcode);
         }
       };
       XTwitter.instance.onTwitterResult(requestcode,resultcode,data,twitterlistener);
       break;
     }
     default:break;
   }
 }

/**
 * Ids other than 44 and 75 return null. The created dialog is also stored in its field for later
 * dismissal.
 */
private Dialog dialog(int id)
{ Dialog dialog = null;
  AlertDialog.Builder builder = new AlertDialog.Builder(this);

  switch (id)
  {
    case 44:
    {
      View view = getLayoutInflater().inflate(R.layout.xcardsharepopupmenu,null);
      builder.setView(view);
      cardsharepopupmenudialog = builder.create();
      dialog = cardsharepopupmenudialog;
      break;
    }
    case 75:
    { View view = getLayoutInflater().inflate(R.layout.xsharepopupmenu,null);
      builder.setView(view);
      sharepopupmenudialog = builder.create();
      dialog = sharepopupmenudialog;
      break;
    }
    default:
    {
    }
  }
  return dialog;
}

 /**
  * Set only by dialog(), so it stays null until that menu has been created.
  */
 private Dialog cardsharepopupmenudialog;
 
 private Dialog sharepopupmenudialog;
  
 private void twitter()
 {
   // When signed in, the share is started and PostTwitter is requested through property 1.
   // Otherwise login(this) starts sign-in, whose result comes back in onActivityResult under
   // XTwitter.REQUESTCODE.
   if(XTwitter.instance.isLoggedIn()==true)
   {
     SessionMProxy.instance.startShare();
 
     String classname = PostTwitter.class.getName();
     Controller.instance.requestSTRING(1,classname);
   }
   else
   { XTwitter.instance.login(this);
   }
 }
  
 /**
  * Like twitter(): PostFacebook is requested through property 1 at once when signed in to
  * Facebook, otherwise once the sign-in completes.
  */
 private void facebook()
 { XFacebook.Listener facebooklistener = new XFacebook.Listener()
   { @Override
     public void facebookAuthorizationCompleted()
     { SessionMProxy.instance.startShare();
       Controller.instance.requestSTRING(1,PostFacebook.class.getName());
     }
     @Override
     public void facebookCancel()
     {
     }
     @Override
     public void facebookError(int errorcode)
     { DBG.m("WARNING: FACEBOOK ERROR "+errorcode);
     }
   };
   if(XFacebook.instance.isLoggedIn()==true)facebooklistener.facebookAuthorizationCompleted();
   else XFacebook.instance.login(this,facebooklistener);
 }
  
 /**
  * The leading newline puts the text below the start of the body. startShare and completeShare run
  * back to back once the email is handed off.
  */
 private void email()
 { String message = "\n"+Controller.querySTRING(2001);
   Util.email(this,"Stampbook",message);
   SessionMProxy.instance.startShare();
   SessionMProxy.instance.completeShare();
 }
  
 private void postTwitterScreen()
 { try
   {
     SessionMProxy.instance.startShare();
     Intent intent = new Intent(this,PostTwitter.class);
     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
     startActivity(intent);
   }
   catch(Exception x)
   { DBG.m(x);
   }
 }
  
 /**
  * Each dialog is checked for null because its field stays null until that menu was created.
  */
 private void cancelshowingdialogs()
 {
   if(cardsharepopupmenudialog!=null&&cardsharepopupmenudialog.isShowing())cardsharepopupmenudialog.dismiss();
   if(sharepopupmenudialog!=null&&sharepopupmenudialog.isShowing())sharepopupmenudialog.dismiss();
 }

}
