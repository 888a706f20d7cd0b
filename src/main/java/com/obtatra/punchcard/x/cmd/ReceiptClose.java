/*
 * Sends true on boolean key 503, ignoring the arguments and reference; ReceiptEmail uses key 504.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class ReceiptClose implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    Controller.instance.requestBOOL(503, true);
  }
}
