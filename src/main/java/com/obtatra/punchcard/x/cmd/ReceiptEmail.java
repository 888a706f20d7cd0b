/*
 * Sends true on boolean key 504, ignoring the arguments and reference; ReceiptClose uses key 503.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class ReceiptEmail implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    Controller.instance.requestBOOL(504, true);
  }
}
