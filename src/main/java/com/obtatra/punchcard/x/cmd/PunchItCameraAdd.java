package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class PunchItCameraAdd implements Command
{
  /**
   * Always requests true on key 604; arguments and reference are ignored.
   */
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the Qr Code camera asking it to add a stamp.
    Controller.instance.requestBOOL(604, true);
  }
}
