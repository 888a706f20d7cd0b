/*
 * Sets boolean key 203 to true on the shared controller; arguments and reference are ignored.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class LoginForgotPassword implements Command {

	@Override
	public void invoke(Arguments args, int reference) {
		Controller.instance.requestBOOL(203, true);
	}

}
