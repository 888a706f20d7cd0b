package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * The card is closed before the save is requested, matching the ShareVia commands.
 */
public class SaveMyCard implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Close the card.
    Controller.instance.requestBOOL(45, true);

    // Now ask for the card to be saved.
    Controller.instance.requestBOOL(405, true);
  }
}
