/*
 * Requests Home's class name under string key 1301, then Tutorial's class name under key 1, in
 * that order; arguments and reference are ignored.
 */
package com.obtatra.punchcard.x.cmd;

import com.obtatra.punchcard.x.screen.Home;
import com.obtatra.punchcard.x.screen.Tutorial;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class ConfirmationGetStarted implements Command {

	@Override
	public void invoke(Arguments args, int reference) {
		String classname = Home.class.getName();
		Controller.instance.requestSTRING(1301, classname);
		classname = Tutorial.class.getName();
		Controller.instance.requestSTRING(1, classname);
	}

}
