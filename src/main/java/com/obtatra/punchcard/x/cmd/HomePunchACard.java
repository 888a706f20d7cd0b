/*
 * Sets integer key 300 to 0, then sets key 400 to 3 when the "forced" argument is true, else 2;
 * null args count as not forced.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class HomePunchACard implements Command {

	@Override
	public void invoke(Arguments args, int reference) {
		boolean forced = (args != null) ? args.getArgumentBOOL("forced", false) : false;
		Controller.instance.requestINT(300, 0);
		Controller.instance.requestINT(400, forced ? 3 : 2);
	}

}
