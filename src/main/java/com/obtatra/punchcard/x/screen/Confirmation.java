package com.obtatra.punchcard.x.screen;

import android.os.Bundle;

import com.obtatra.punchcard.R;

/**
 * Shown once registration succeeds: congratulates the user, who then gets started with the
 * tutorial or skips it.
 */
public class Confirmation extends Screen {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xconfirmation);
	}

	@Override
	public void modified(final int property) {
		super.modified(property);
		switch(property) {
		case 1 :
			this.screen(true);
			break;
		default :
			break;
		}
	}

}
