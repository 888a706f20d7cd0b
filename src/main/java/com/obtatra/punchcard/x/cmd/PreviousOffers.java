/*
 * Sets boolean key 902 to true on the shared controller; arguments and reference are ignored.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class PreviousOffers implements Command {

	@Override
	public void invoke(Arguments args, int reference) {
		Controller.instance.requestBOOL(902, true);
	}

}
