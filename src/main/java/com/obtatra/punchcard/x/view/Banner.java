/*
 * TextView that joins Controller's receivers while attached to a window and shrinks itself to a
 * fixed height on each attachment. It ignores every notification it receives, so its registration
 * only keeps it on Controller's list between onAttachedToWindow and onDetachedFromWindow.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class Banner extends TextView implements Receiver {

	// ---------------------------------------------------------------------------------------------
	// LIFECYCLE
	// ---------------------------------------------------------------------------------------------
	
	public Banner(final Context context) {
		
		super(context);
	}
	
	public Banner(final Context context, final AttributeSet attributes) {
		super(context, attributes);
	}
	
	public Banner(final Context context, final AttributeSet attributes, final int defaultstyle) {
		super(context, attributes, defaultstyle);			
	}

	@Override
    protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Controller.instance.register(this);
		// Collapse runs on every attach, so a banner added back to a window returns to the
		// collapsed height even if something enlarged it earlier.
		this.collapse();
	}	
	
	// ---------------------------------------------------------------------------------------------
	// MODIFICATION
	// ---------------------------------------------------------------------------------------------
	
	@Override
	public void modified(int property) {
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Controller.instance.unregister(this);
	}	
	
	// ---------------------------------------------------------------------------------------------
	// STYLE
	// ---------------------------------------------------------------------------------------------
	
	private void collapse() {
		try {
			// The cast assumes the parent is a LinearLayout; any other parent, or missing layout
			// params, throws and is only logged, leaving the height as laid out. COLLAPSED is a
			// raw layout height, so 2 means two pixels, not dp.
			final LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)this.getLayoutParams();
			layoutparams.height = Banner.COLLAPSED;
			this.setLayoutParams(layoutparams);
		} catch(Exception x) {
			DBG.m(x);
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	// STATIC
	// ---------------------------------------------------------------------------------------------
			
	private static final int COLLAPSED = 2;
	
}
