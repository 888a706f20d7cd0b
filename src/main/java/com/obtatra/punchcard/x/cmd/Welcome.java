/*
 * Loads the Welcome screen on string key 1; unlike WelcomeTutorial it leaves key 1301, the
 * tutorial return target, unchanged.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class Welcome implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Request the welcome screen be loaded.
    String classname = com.obtatra.punchcard.x.screen.Welcome.class.getName();
    Controller.instance.requestSTRING(1, classname);
  }
}
