package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * Stateless command that sends the same true request on key 601 every time.
 */
public class PunchItCameraSnap implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the Qr Code camera asking it to capture a snap.
    Controller.instance.requestBOOL(601, true);
  }
}
