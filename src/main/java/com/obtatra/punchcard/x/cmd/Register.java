/*
 * Loads the register screen by sending its fully qualified class name on string key 1, the
 * screen-switch key.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class Register implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Request the register screen be loaded.
    String classname = com.obtatra.punchcard.x.screen.Register.class.getName();
    Controller.instance.requestSTRING(1, classname);
  }
}
