package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * Sets integer key 300 to 1. Arguments and reference are ignored.
 */
public class HomeContent implements Command {

	@Override
	public void invoke(Arguments args, int reference) {
		Controller.instance.requestINT(300, 1);
	}

}
