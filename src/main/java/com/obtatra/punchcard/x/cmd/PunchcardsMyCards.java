/*
 * Sets key 400 to 1 when the optional forced argument is true, else 0; null arguments count as not
 * forced.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class PunchcardsMyCards implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    boolean forced = ((arguments != null) ? arguments.getArgumentBOOL("forced", false) : false);
    Controller.instance.requestINT(400, (forced?1:0));
  }
}
