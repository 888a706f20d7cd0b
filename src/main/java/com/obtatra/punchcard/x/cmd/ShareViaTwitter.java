/*
 * Sends true on key 45 and then on key 47; the email and Facebook variants differ only in that
 * second key.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class ShareViaTwitter implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Close the card.
    Controller.instance.requestBOOL(45, true);

    // Now share the card!
    Controller.instance.requestBOOL(47, true);
  }
}
