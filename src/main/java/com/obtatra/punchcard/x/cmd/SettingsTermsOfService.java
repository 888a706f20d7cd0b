package com.obtatra.punchcard.x.cmd;

import com.obtatra.punchcard.x.screen.TermsOfService;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class SettingsTermsOfService implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Make sure the return class... in this case the settings page is specified correctly.
    String settingsclassname = com.obtatra.punchcard.x.screen.Settings.class.getName();
    // Set before loading the screen so the return target is in place; TermsOfServiceClose reads
    // 1501 and falls back to Settings when it is null.
    Controller.instance.requestSTRING(1501, settingsclassname);

    // Request the terms of service screen be loaded. (Terms of service is a sub screen so we
    // send it a return class so that it can get back to this one after being closed.)
    String classname = TermsOfService.class.getName();
    Controller.instance.requestSTRING(1, classname);
  }
}
