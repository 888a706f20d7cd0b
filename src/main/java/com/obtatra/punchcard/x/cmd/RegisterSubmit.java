package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * Sends true on key 126 on every call, whatever the arguments.
 */
public class RegisterSubmit implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the register screen asking it to submit the form.
    Controller.instance.requestBOOL(126, true);
  }
}
