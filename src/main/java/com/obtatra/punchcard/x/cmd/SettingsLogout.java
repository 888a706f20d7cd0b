package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * Sends true on key 803; arguments and reference are ignored.
 */
public class SettingsLogout implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the settings screen asking it to logout.
    Controller.instance.requestBOOL(803, true);
  }
}
