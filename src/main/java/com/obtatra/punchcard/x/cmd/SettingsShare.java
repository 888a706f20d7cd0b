package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * Sends true on key 801; arguments and reference are ignored.
 */
public class SettingsShare implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the settings screen asking it to issue a share.
    Controller.instance.requestBOOL(801, true);
  }
}
