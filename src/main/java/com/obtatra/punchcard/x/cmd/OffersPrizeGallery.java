/*
 * Sets integer key 900 to 3 when the "forced" argument is true, otherwise 2; null args mean not
 * forced.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.Controller;

public class OffersPrizeGallery implements Command {

	@Override
	public void invoke(Arguments args, int reference) {
		boolean forced = false;
		if (args != null)
			forced = args.getArgumentBOOL("forced", false);
		Controller.instance.requestINT(900, forced ? 3 : 2);
	}

}
