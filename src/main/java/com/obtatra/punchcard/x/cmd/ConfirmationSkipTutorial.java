package com.obtatra.punchcard.x.cmd;

import com.obtatra.punchcard.x.screen.Home;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * Requests Home's class name under key 1. Arguments and request code are unused.
 */
public class ConfirmationSkipTutorial implements Command {

	@Override
	public void invoke(Arguments args, int requestcode) {
		String classname = Home.class.getName();
		Controller.instance.requestSTRING(1, classname);
	}

}
