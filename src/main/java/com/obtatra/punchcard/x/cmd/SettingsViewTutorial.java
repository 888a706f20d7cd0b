package com.obtatra.punchcard.x.cmd;

import com.obtatra.punchcard.x.screen.Tutorial;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class SettingsViewTutorial implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Make sure the return class... in this case the settings page is specified correctly.
    String settingsclassname = com.obtatra.punchcard.x.screen.Settings.class.getName();
    // Key 1301 holds the tutorial's return target; TutorialClose and TutorialDone read it, and
    // TutorialDone sets up home data only when it is null.
    Controller.instance.requestSTRING(1301, settingsclassname);

    // Request the tutorial screen be loaded. (The tutorial is a sub screen so we
    // send it a return class so that it can get back to this one after being closed.)
    String classname = Tutorial.class.getName();
    Controller.instance.requestSTRING(1, classname);
  }
}
