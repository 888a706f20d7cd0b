package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * Sends true on key 605 on every call, whatever the arguments.
 */
public class PunchItDone implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the Qr Code camera asking it to finish punch it.
    Controller.instance.requestBOOL(605, true);
  }
}
