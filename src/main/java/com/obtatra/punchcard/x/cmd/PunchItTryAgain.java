package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * Sends true on key 603; neither arguments nor reference are read.
 */
public class PunchItTryAgain implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the Qr Code camera asking it to try again.
    Controller.instance.requestBOOL(603, true);
  }
}
