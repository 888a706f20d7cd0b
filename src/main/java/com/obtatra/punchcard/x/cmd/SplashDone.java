/*
 * Loads the Startup screen by sending its class name on string key 1, exactly as SplashClose does.
 */
package com.obtatra.punchcard.x.cmd;

import com.obtatra.punchcard.x.screen.Startup;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class SplashDone implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Load the startup screen.
    String classname = Startup.class.getName();
    Controller.instance.requestSTRING(1, classname);
  }
}
