package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * Sends true on key 125 on every call, whatever the arguments.
 */
public class RegisterDOB implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the register screen asking it to select the date of birth.
    Controller.instance.requestBOOL(125, true);
  }
}
