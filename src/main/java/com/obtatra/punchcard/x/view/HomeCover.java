/*
 * A frame overlay that hides itself once the home info has loaded. It is registered with the
 * Controller while attached. When property 301 changes, a visible cover waits 250 ms, then fades
 * from opaque to transparent over 750 ms and finally becomes invisible.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class HomeCover extends FrameLayout implements Receiver {
	public HomeCover(Context context) {
		super(context);
	}

	public HomeCover(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeCover(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Controller.instance.register(this);
		Controller.queryINT(300);
	}

	@Override
	public void modified(int property) {
		switch (property) {
		case 301:
			goaway(250);
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Controller.instance.unregister(this);
	}

	private void goaway(long when) {
		// A cover that is already hidden is not animated again.
		if (getVisibility() == View.VISIBLE) {
			Runnable action = new Runnable() {
				@Override
				public void run() {
					fadeout();
				}
			};
			postDelayed(action, when);
		}
	}

	void fadeout() {
		Animation.AnimationListener listener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Fill-after is off, so the view would jump back to opaque when the animation
				// ends. Setting INVISIBLE keeps it hidden while it still holds its layout space.
				setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		};
		Animation fadeout = new AlphaAnimation(1.0f, 0.0f);
		fadeout.setInterpolator(new LinearInterpolator());
		fadeout.setAnimationListener(listener);
		fadeout.setFillAfter(false);
		fadeout.setDuration(750);
		startAnimation(fadeout);
	}

}
