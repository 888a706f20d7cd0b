/*
 * Loads the settings screen by sending its class name on string key 1.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;
import jargon.x.android.DBG;

public class Settings implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Exceptions from the request are logged through DBG and swallowed, so a failed screen load
    // does not propagate to the invoker.
    try
    {
      // Request the settings screen be loaded.
      String classname = com.obtatra.punchcard.x.screen.Settings.class.getName();
      Controller.instance.requestSTRING(1, classname);
    } catch(Exception x)
    {
      DBG.m(x);
    }

  }
}
