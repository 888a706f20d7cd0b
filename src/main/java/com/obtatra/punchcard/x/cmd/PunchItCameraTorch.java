package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class PunchItCameraTorch implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the Qr Code camera asking it to toggle the torch.
    boolean torch = Controller.queryBOOL(606);
    // The new state is the inverse of what key 606 reports at this moment.
    Controller.instance.requestBOOL(606, !torch);
  }
}
