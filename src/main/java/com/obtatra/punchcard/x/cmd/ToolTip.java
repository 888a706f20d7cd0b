package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * Passes the invoking reference unchanged as the int value on key 5.
 */
public class ToolTip implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the punchcard that a tool tip should be displayed.
    Controller.instance.requestINT(5, reference);
  }
}
