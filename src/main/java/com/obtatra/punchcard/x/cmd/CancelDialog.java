package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

/**
 * Sets boolean key 45 on the shared controller. Arguments and reference are ignored.
 */
public class CancelDialog implements Command {

	@Override
	public void invoke(Arguments args, int reference) {
		Controller.instance.requestBOOL(45, true);
	}

}
