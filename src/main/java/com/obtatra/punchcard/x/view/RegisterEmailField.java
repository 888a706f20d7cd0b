/*
 * An email entry field that publishes its text under qualifier 59 while its callback flag is set.
 * focus() clears the flag around its own work so its setText calls are not published. On focus
 * gain it empties the field when the stored value is blank. The field is registered with the
 * controller from attach to detach, and modified() acts on no qualifier.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;
import jargon.x.android.Util;

public class RegisterEmailField extends EditText implements Receiver {
		
		
		/**
		 * Gate for onTextChanged: false while this class sets text itself. It starts false, so
		 * nothing is published until email() or focus() has run.
		 */
		private boolean callback = false;
		
		public RegisterEmailField( final Context context )
		{
			super( context );
		}
		
		
		public RegisterEmailField( final Context context, final AttributeSet attrs )
		{
			super( context, attrs );
		}
		
		
		public RegisterEmailField( final Context context, final AttributeSet attrs,
				final int defaultStyle ) {
			super( context, attrs, defaultStyle );
		}
		
		
		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			
			this.email();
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
			
			// With the flag off, even the superclass handler is skipped.
			if ( this.callback == true ) {
				super.onTextChanged( text, start, before, count );
				Controller.instance.requestSTRING( 59, text != null ? text.toString() : null );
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
			// Lowered first so the setText below is not published under 59.
			this.callback = false;
			final String currentvalue = Controller.querySTRING( 59 );
			
			if ( gainFocus ) {
				
				// The stored value decides, not the visible text, so the field is emptied only
				// when 59 is blank.
				if ( Util.isBlank( currentvalue ) ) {
					this.setText( "" );
				}
				
			}
			
			else {
				
				if ( Util.isBlank( currentvalue ) ) {
				}
				
			}
			
			// Raised again so that later typing is published.
			this.callback = true;
		}
		
		
		private void email() {
			
			if ( !this.isInEditMode() ) {
				// Ends with the flag raised, so typing after attach is published; in the layout
				// editor the flag stays false.
				this.callback = false;
				this.callback = true;
			}
			
		}
		
		

	}
