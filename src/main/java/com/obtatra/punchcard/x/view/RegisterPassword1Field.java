/*
 * A first password entry field backed by qualifier 61 that uses no placeholder; a blank stored
 * value always shows as an empty field. password() fills it on attach, and focus() empties it on
 * both focus gain and loss while 61 is blank. Both lower the callback flag around setText so that
 * only user typing is published to 61. Registration with the controller lasts from attach to
 * detach, and modified() handles no qualifier.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;
import jargon.x.android.Util;

public class RegisterPassword1Field extends EditText implements Receiver {
		
		
		/**
		 * Gate for onTextChanged; false before password() runs and during every programmatic
		 * setText.
		 */
		private boolean callback = false;
		
		public RegisterPassword1Field( final Context context )
		{
			super( context );
		}
		
		
		public RegisterPassword1Field( final Context context, final AttributeSet attrs )
		{
			super( context, attrs );
		}
		
		
		public RegisterPassword1Field( final Context context, final AttributeSet attrs,
				final int defaultStyle ) {
			super( context, attrs, defaultStyle );
		}
		
		
		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			
			this.password();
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
			
			// With the flag down, the superclass handler is skipped as well as the publish.
			if ( this.callback == true ) {
				super.onTextChanged( text, start, before, count );
				Controller.instance.requestSTRING( 61, text != null ? text.toString() : null );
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
		
		
		private void focus( boolean gainFocus ) {
			this.callback = false;
			// The stored value decides: the field is emptied only when 61 is blank.
			final String currentvalue = Controller.querySTRING( 61 );
			
			if ( gainFocus ) {
				
				if ( Util.isBlank( currentvalue ) ) {
					this.setText( "" );
				}
				
			}
			
			else {
				
				// On exit a blank 61 also yields an empty field, since this field has no
				// placeholder.
				if ( Util.isBlank( currentvalue ) ) {
					this.setText( "" );
				}
				
			}
			
			this.callback = true;
		}
		
		private void password() {
			// Unlike the other register fields, this runs even in the layout editor.
			this.callback = false;
			String currentvalue = Controller.querySTRING( 61 );
			
			// Any blank stored value, null included if Util.isBlank treats it as blank, is shown
			// as an empty string.
			if ( Util.isBlank( currentvalue ) ) {
				currentvalue = "";
			}
			
			this.setText( currentvalue );
			this.callback = true;
		}
		

	
	
}
