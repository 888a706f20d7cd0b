/*
 * Sends true on key 45, then the MapItMap class name on string key 1, so the card closes before
 * the map loads.
 */
package com.obtatra.punchcard.x.cmd;

import com.obtatra.punchcard.x.screen.MapItMap;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;
import jargon.x.android.DBG;

public class SeeMap implements Command
{
  @Override
  public void invoke(Arguments arguments, int reference)
  {
    // Any exception from either request is logged through DBG and swallowed instead of reaching
    // the caller.
    try
    {
      // Close the card, then load the map screen.
      Controller.instance.requestBOOL(45, true);

      String classname = MapItMap.class.getName();
      Controller.instance.requestSTRING(1, classname);
    } catch(Exception x)
    {
      DBG.m(x);
    }
  }
}
