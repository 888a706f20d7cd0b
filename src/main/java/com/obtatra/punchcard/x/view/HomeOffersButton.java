/*
 * A command button enabled or disabled by Controller integer property 300. It reads the property
 * at inflation and again whenever the property changes while the button is attached.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class HomeOffersButton extends CommandButton implements Receiver {
	public HomeOffersButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		enable();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Controller.instance.register(this);
	}

	@Override
	public void modified(int property) {
		switch (property) {
		case 300:
			enable();
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Controller.instance.unregister(this);
	}

	private void enable() {
		int content = Controller.queryINT(300);
		// 0 and 1 enable the button and 2 disables it; any other value leaves it as it is. For
		// example, after a category tap sets 300 to 0, this button is enabled.
		switch (content) {
		case 0:
			setEnabled(true);
			break;
		case 1:
			setEnabled(true);
			break;
		case 2:
			setEnabled(false);
			break;
		}
	}
}
