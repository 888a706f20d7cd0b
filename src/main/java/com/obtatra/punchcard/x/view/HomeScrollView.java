/*
 * A scroll view that returns to the top when attached and whenever Controller property 300 or 301
 * changes while it is attached.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class HomeScrollView extends ScrollView implements Receiver {
	public HomeScrollView(Context context) {
		super(context);
	}

	public HomeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		fullScroll(View.FOCUS_UP);
		Controller.instance.register(this);
	}

	@Override
	public void modified(int property) {
		switch (property) {
		case 300:
			reset();
			break;
		case 301:
			reset();
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Controller.instance.unregister(this);
	}

	private void reset() {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				fullScroll(View.FOCUS_UP);
			}
		};
		// Posting runs the scroll on the UI thread after the current message, which gives any
		// layout requested by the same change a chance to complete first.
		post(action);
	}

}
