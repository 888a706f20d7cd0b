package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * Sends true on key 1000; arguments and reference are ignored.
 */
public class SpinToWinClose implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the spin to win screen asking it to close.
    Controller.instance.requestBOOL(1000, true);
  }
}
