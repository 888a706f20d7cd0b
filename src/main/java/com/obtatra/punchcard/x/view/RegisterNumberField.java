/*
 * A mobile-number entry field backed by qualifier 60 that shows a resource placeholder while the
 * stored number is blank. number() fills it on attach. focus() clears it on entry and restores the
 * placeholder on exit when 60 is blank. Both methods lower the callback flag around setText so
 * that only user edits are published to 60. Registration with the controller lasts from attach to
 * detach, and modified() reacts to no qualifier.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;
import jargon.x.android.Util;

public class RegisterNumberField extends EditText implements Receiver {
	
	
	/**
	 * Gate for onTextChanged; false until number() or focus() first runs, and during each
	 * programmatic setText.
	 */
	private boolean callback = false;
	
	public RegisterNumberField( final Context context )
	{
		super( context );
	}
	
	
	public RegisterNumberField( final Context context, final AttributeSet attrs )
	{
		super( context, attrs );
	}
	
	
	public RegisterNumberField( final Context context, final AttributeSet attrs,
			final int defaultStyle ) {
		super( context, attrs, defaultStyle );
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		this.number();
		Controller.instance.register( this );
	}
	
	@Override
	protected void onFocusChanged( boolean gainFocus, int direction,
			Rect previouslyFocusedRect ) {
		super.onFocusChanged( gainFocus, direction, previouslyFocusedRect );
		
		this.focus( gainFocus );
	}
	
	
	@Override
	protected void onTextChanged( CharSequence text, int start, int before, int count ) {
		
		// With the flag down, neither the superclass handler nor the publish runs.
		if ( this.callback == true ) {
			super.onTextChanged( text, start, before, count );
			Controller.instance.requestSTRING( 60, text != null ? text.toString() : null );
		}
		
	}
	
	@Override
	public void modified( final int qualifier ) {
		
		switch ( qualifier ) {

		default:
		}
		
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		Controller.instance.unregister( this );
	}
	
	
	private void focus( final boolean gainFocus ) {
		this.callback = false;
		// Re-read on every focus change rather than cached.
		final String defaultvalue = this.getResources().getString( R.string.xregisteryourmobilenumberwillbeyourlogin );
		final String currentvalue = Controller.querySTRING( 60 );
		
		if ( gainFocus ) {
			
			// The stored value decides, not the visible text: with 60 blank, the placeholder on
			// screen is cleared on entry.
			if ( Util.isBlank( currentvalue ) ) {
				this.setText( "" );
			}
			
		}
		
		else {
			
			// Set with the flag down, so 60 stays blank instead of storing the placeholder.
			if ( Util.isBlank( currentvalue ) ) {
				this.setText( defaultvalue );
			}
			
		}
		
		this.callback = true;
	}
	
	private void number() {
		
		// In the layout editor nothing is read and the flag stays false.
		if ( !this.isInEditMode() ) {
			this.callback = false;
			final String defaultvalue = this.getResources().getString( R.string.xregisteryourmobilenumberwillbeyourlogin );
			String currentvalue = Controller.querySTRING( 60 );
			
			// A blank stored number falls back to the placeholder, shown but not published.
			if ( Util.isBlank( currentvalue ) ) {
				currentvalue = defaultvalue;
			}
			
			this.setText( currentvalue );
			this.callback = true;
		}
		
	}

	
}
