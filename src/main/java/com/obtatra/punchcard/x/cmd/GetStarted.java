/*
 * Sets integer key 400 to 5 and key 300 to 0, then requests Home's class name under string key 1.
 */
package com.obtatra.punchcard.x.cmd;

import com.obtatra.punchcard.x.screen.Home;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class GetStarted implements Command {

	@Override
	public void invoke(Arguments args, int reference) {
		Controller.instance.requestINT(400, 5);
		Controller.instance.requestINT(300, 0);
		String classname = Home.class.getName();
		Controller.instance.requestSTRING(1, classname);
	}

}
