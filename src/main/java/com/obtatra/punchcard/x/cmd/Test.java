/*
 * Writes the fixed text TEST through DBG.m and changes no controller state.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.DBG;

public class Test implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    DBG.m("TEST");
  }
}
