/*
 * A text view that shows Controller string property 200, updating only when that property changes
 * while the view is attached.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class LoginIntroText extends TextView implements Receiver {
	public LoginIntroText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Controller.instance.register(this);
	}

	@Override
	public void modified(int property) {
		switch (property) {
		case 200:
			introtext();
			break;
		}
	}

	private void introtext() {
		String introtext = Controller.querySTRING(200);
		// A null value keeps the current text, such as the text set in the layout.
		if (introtext != null) {
			setText(introtext);
			invalidate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Controller.instance.unregister(this);
	}
}
