package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * Stateless: each invocation sends the same true request on key 56.
 */
public class PunchcardsPreviousCategory implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the punchcard list asking it to go back to the previous category.
    Controller.instance.requestBOOL(56, true);
  }
}
