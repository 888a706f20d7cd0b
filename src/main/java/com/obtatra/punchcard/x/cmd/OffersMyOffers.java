/*
 * Sets integer key 900 to 1 when the "forced" argument is true, otherwise 0; null args mean not
 * forced.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class OffersMyOffers implements Command {

	@Override
	public void invoke(Arguments args, int reference) {
		boolean forced = false;
		if (args != null) {
			forced = args.getArgumentBOOL("forced", false);
		}
		Controller.instance.requestINT(900, forced? 1 : 0);
	}

}
