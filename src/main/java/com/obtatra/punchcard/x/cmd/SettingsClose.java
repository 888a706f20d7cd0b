package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * Sends true on key 800; arguments and reference are ignored.
 */
public class SettingsClose implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the settings screen asking it to close.
    Controller.instance.requestBOOL(800, true);
  }
}
