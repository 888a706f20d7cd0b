package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class TutorialClose implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // If there isn't a specified screen to return to then use welcome.
    String gotoclassname = Controller.querySTRING(1301);
    // Null means no caller set 1301; WelcomeTutorial and SettingsViewTutorial set it before
    // opening the tutorial.
    if(gotoclassname == null)
    {
      gotoclassname = com.obtatra.punchcard.x.screen.Welcome.class.getName();
    }

    // Go back to the return screen.
    Controller.instance.requestSTRING(1, gotoclassname);
  }
}
