package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * Sends true on key 802; arguments and reference are ignored.
 */
public class SettingsGetSupport implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the settings screen asking it to open support.
    Controller.instance.requestBOOL(802, true);
  }
}
