/*
 * A name entry field backed by qualifier 58 that shows a resource placeholder whenever the stored
 * value is blank. name() fills it on attach from the stored value or the placeholder. focus()
 * empties it on focus gain and restores the placeholder on focus loss while 58 is still blank.
 * Both lower the callback flag around their setText calls, so only user typing reaches 58 and the
 * placeholder is never stored. The field is registered with the controller between attach and
 * detach.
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

public class RegisterNameField extends EditText implements Receiver {
		
		
		/**
		 * Gate for onTextChanged; false during programmatic setText and before the first name() or
		 * focus() call.
		 */
		private boolean callback = false;
		
		public RegisterNameField( final Context context )
		{
			super( context );
		}
		
		
		public RegisterNameField( final Context context, final AttributeSet attrs )
		{
			super( context, attrs );
		}
		
		
		public RegisterNameField( final Context context, final AttributeSet attrs,
				final int defaultStyle ) {
			super( context, attrs, defaultStyle );
		}
		
		
		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			
			this.name();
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
			
			// Example: typing "Ann" publishes "Ann" to 58. A focus loss with 58 blank sets the
			// placeholder with the flag down, so 58 stays blank.
			if ( this.callback == true ) {
				Controller.instance.requestSTRING( 58, text != null ? text.toString() : null );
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
			// Looked up on every focus change rather than cached.
			final String defaultvalue = this.getResources().getString( R.string.xregisterfirstnamelastname );
			final String currentvalue = Controller.querySTRING( 58 );
			
			if ( gainFocus ) {
				
				// The stored value decides, so while 58 is blank the shown placeholder is cleared
				// on entry.
				if ( Util.isBlank( currentvalue ) ) {
					this.setText( "" );
				}
				
			}
			
			else {
				
				if ( Util.isBlank( currentvalue ) ) {
					this.setText( defaultvalue );
				}
				
			}
			
			this.callback = true;
		}
		
		private void name() {
			
			// In the layout editor nothing is read and the flag stays false.
			if ( !this.isInEditMode() ) {
				this.callback = false;
				final String defaultvalue = this.getResources().getString( R.string.xregisterfirstnamelastname );
				String currentvalue = Controller.querySTRING( 58 );
				
				// A blank stored value falls back to the placeholder, which is shown but not
				// published.
				if ( Util.isBlank( currentvalue ) ) {
					currentvalue = defaultvalue;
				}
				
				this.setText( currentvalue );
				this.callback = true;
			}
			
		}
		

	
	
}
