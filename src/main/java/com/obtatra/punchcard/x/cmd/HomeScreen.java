/*
 * Requests Home's class name under string key 1 on the shared controller; arguments and reference
 * are ignored.
 */
package com.obtatra.punchcard.x.cmd;

import com.obtatra.punchcard.x.screen.Home;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class HomeScreen implements Command {

	@Override
	public void invoke(Arguments args, int reference) {
		String classname = Home.class.getName();
		Controller.instance.requestSTRING(1, classname);
	}

}
