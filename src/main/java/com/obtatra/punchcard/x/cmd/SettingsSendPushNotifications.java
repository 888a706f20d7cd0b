package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class SettingsSendPushNotifications implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Send a message to the settings screen asking it to update the can send push notifications setting.
    boolean pushenabled = Controller.queryBOOL(68);
    // Writes the inverse of the value just read, so each call flips key 68.
    Controller.instance.requestBOOL(68, !pushenabled);
  }
}
