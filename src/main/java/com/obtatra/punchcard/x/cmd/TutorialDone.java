package com.obtatra.punchcard.x.cmd;

import com.obtatra.punchcard.x.screen.Home;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class TutorialDone implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // If there isn't a specified screen to return to then use home.
    String gotoclassname = Controller.querySTRING(1301);
    // Only the fallback path resets source and type; a stored return screen is loaded with both
    // left untouched.
    if(gotoclassname == null)
    {
      // Set up the punchcards data source and type before showing home.
      Controller.instance.requestINT(400, 5);
      Controller.instance.requestINT(300, 0);

      gotoclassname = Home.class.getName();
    }
    Controller.instance.requestSTRING(1, gotoclassname);
  }
}
