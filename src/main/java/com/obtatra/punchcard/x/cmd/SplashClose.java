/*
 * Loads the Startup screen by sending its class name on string key 1; SplashDone issues the
 * identical request.
 */
package com.obtatra.punchcard.x.cmd;

import com.obtatra.punchcard.x.screen.Startup;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class SplashClose implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Return to the startup screen.
    String classname = Startup.class.getName();
    Controller.instance.requestSTRING(1, classname);
  }
}
