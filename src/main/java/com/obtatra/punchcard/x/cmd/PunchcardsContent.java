/*
 * Sets keys 400 and 300 back to zero, in that order, without reading their current values first.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class PunchcardsContent implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    Controller.instance.requestINT(400, 0);
    Controller.instance.requestINT(300, 0);
  }
}
