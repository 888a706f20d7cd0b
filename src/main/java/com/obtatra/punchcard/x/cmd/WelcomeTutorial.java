package com.obtatra.punchcard.x.cmd;

import com.obtatra.punchcard.x.screen.Tutorial;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class WelcomeTutorial implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Make sure the return class... in this case the welcome page is specified correctly.
    String welcomeclassname = com.obtatra.punchcard.x.screen.Welcome.class.getName();
    // Set before loading so TutorialClose and TutorialDone go back to Welcome instead of their own
    // fallbacks.
    Controller.instance.requestSTRING(1301, welcomeclassname);

    // Request the tutorial screen be loaded.
    String classname = Tutorial.class.getName();
    Controller.instance.requestSTRING(1, classname);
  }
}
