/*
 * ProgressBar that mirrors the boolean held under property 2. Whenever Controller reports a change
 * to it, the bar becomes visible when true and invisible when false, and it listens only while
 * attached to a window.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class BusyIndicator extends ProgressBar implements Receiver {

	// ---------------------------------------------------------------------------------------------
	// LIFECYCLE
	// ---------------------------------------------------------------------------------------------
	
	public BusyIndicator(Context context, AttributeSet attributes) {		
		super(context, attributes);
	}
	
	@Override
    protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Controller.instance.register(this);
	}	
	
	// ---------------------------------------------------------------------------------------------
	// MODIFICATION
	// ---------------------------------------------------------------------------------------------

	@Override
	public void modified(int property) {
		switch(property) {
		case 2 :
			boolean apibusy = Controller.queryBOOL(2);
			// INVISIBLE rather than GONE keeps the bar's space in the layout, so showing and
			// hiding it does not shift neighbouring views.
			this.setVisibility(apibusy ? View.VISIBLE : View.INVISIBLE);
			break;
		default :
			break;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Controller.instance.unregister(this);
	}	
	
}
