package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class TermsOfServiceClose implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // If there isn't a specified screen to return to then use settings.
    String gotoclassname = Controller.querySTRING(1501);
    // Null from 1501 means no screen set a return target; RegisterTermsOfService and
    // SettingsTermsOfService set it before opening.
    if(gotoclassname == null)
    {
      gotoclassname = com.obtatra.punchcard.x.screen.Settings.class.getName();
    }

    // Go back to the return screen.
    Controller.instance.requestSTRING(1, gotoclassname);
  }
}
