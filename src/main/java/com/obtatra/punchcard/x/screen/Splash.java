/*
 * First screen. Each resume calls Sense360.start and, except on the first run, requests Startup
 * through property 1. The first-run flag is cleared right after that check. Property 1200 holds an
 * index from 0 to 2 that lights one of three crumb images.
 */
package com.obtatra.punchcard.x.screen;

import android.os.Bundle;
import android.widget.ImageView;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.PCApplication;
import com.talvato.android.quinoa.lib.Sense360;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

public class Splash extends Screen
{
 @Override
 protected void onCreate(Bundle savedInstanceState)
 { super.onCreate(savedInstanceState);
   setContentView(R.layout.xsplash);
 }
 
  @Override
  boolean m2mLogic()
  { return false;
  }
  @Override
  protected void onResume()
  { super.onResume();
      Sense360.start(getApplicationContext(), false);
    // on the first run the splash stays until the user moves on
    if(PCApplication.isFirstRun()==false)
    { Runnable action = new Runnable()
      { @Override
        public void run()
        { String classname = Startup.class.getName();
          Controller.instance.requestSTRING(1,classname);
        }
      };
      runOnUiThread(action);
    }
    PCApplication.setFirstRun(false);
  }
 
 /**
  * There is no super.modified call, so properties 2600, 2610 and 2630, handled by Screen, are
  * ignored here.
  */
 public void modified(int property)
 { switch(property)
   { case 1:screen(true);break;
     case 1200:splash();break;
     default:break;
   }
 }

 @Override
 protected void onPause()
 { super.onPause();
}
 
 @Override
 protected void onDestroy()
 { super.onDestroy();
 }
 
 private void splash()
 { try
   {
   ImageView xsplashcrumb0 = (ImageView)findViewById(R.id.xsplashcrumb0);
   ImageView xsplashcrumb1 = (ImageView)findViewById(R.id.xsplashcrumb1);
   ImageView xsplashcrumb2 = (ImageView)findViewById(R.id.xsplashcrumb2);
   xsplashcrumb0.setImageResource(R.drawable.xcrumboff);
   xsplashcrumb1.setImageResource(R.drawable.xcrumboff);
   xsplashcrumb2.setImageResource(R.drawable.xcrumboff);
   // All three crumbs are turned off first. Index 1 lights only the second, and a value outside 0
   // to 2 leaves all off.
   switch(Controller.queryINT(1200))
   { case 0:xsplashcrumb0.setImageResource(R.drawable.xcrumbon);break;
     case 1:xsplashcrumb1.setImageResource(R.drawable.xcrumbon);break;
     case 2:xsplashcrumb2.setImageResource(R.drawable.xcrumbon);break;
     default:break;
   }
   }
   catch(Exception x)
   { DBG.m(x);
   }
 }

 
}
