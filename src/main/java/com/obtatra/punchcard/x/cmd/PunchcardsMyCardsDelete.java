/*
 * Sends true on boolean key 41, ignoring both the arguments and the reference value.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class PunchcardsMyCardsDelete implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    Controller.instance.requestBOOL(41, true);
  }
}
