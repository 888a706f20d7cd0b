/*
 * Only passes the string "OffersEdit" to DBG.m and changes no controller state.
 */
package com.obtatra.punchcard.x.cmd;

import jargon.x.Arguments;
import jargon.x.Command;
import jargon.x.android.DBG;

public class OffersEdit implements Command {

	@Override
	public void invoke(Arguments args, int reference) {
		DBG.m("OffersEdit");
	}

}
