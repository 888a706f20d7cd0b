package com.obtatra.punchcard.x.screen;

import android.os.Bundle;

import com.obtatra.punchcard.R;

/**
 * The terms of service, opened from Register or Settings; closing returns to the screen that
 * opened it.
 */
public class TermsOfService extends Screen {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xtermsofservice);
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
