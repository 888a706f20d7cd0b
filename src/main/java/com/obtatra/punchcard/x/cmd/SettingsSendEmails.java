package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class SettingsSendEmails implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the settings screen asking it to update the can send emails setting.
    boolean emailenabled = Controller.queryBOOL(70);
    // Writes the inverse of the value just read, so each call flips key 70.
    Controller.instance.requestBOOL(70, !emailenabled);
  }
}
