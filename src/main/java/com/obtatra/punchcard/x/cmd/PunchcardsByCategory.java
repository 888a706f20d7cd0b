package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class PunchcardsByCategory implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Null arguments or a missing "forced" entry both fall back to not forced.
    boolean forced = ((arguments != null) ? arguments.getArgumentBOOL("forced", false) : false);

    // Get the current punchcard type...
    int punchcardtype = Controller.queryINT(300);
    // The type is written only when it is not already 0.
    if(punchcardtype != 0)
    {
      // Reset the punchcard type.
      Controller.instance.requestINT(300, 0);
    }

    // Switch the punchcard data source to the category source, forced or not.
    Controller.instance.requestINT(400, (forced?5:4));
  }
}
