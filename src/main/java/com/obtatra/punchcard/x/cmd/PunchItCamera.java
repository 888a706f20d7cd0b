/*
 * Requests the class name of the screen package's PunchItCamera, not this command's, under string
 * key 1; arguments are ignored.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class PunchItCamera implements Command {

	@Override
	public void invoke(Arguments args, int reference) {
		String classname = com.obtatra.punchcard.x.screen.PunchItCamera.class.getName();
		Controller.instance.requestSTRING(1, classname);
	}

}
