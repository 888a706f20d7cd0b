/*
 * A zip-or-city text field that is enabled only while the search-nearby field holds real input.
 * Its own text is published under qualifier 404 on every change. It watches qualifier 403, which
 * the search-nearby field publishes, and re-reads that value through update(). update() runs once
 * on attach and again on each 403 modification. The field is registered with the controller only
 * between attach and detach. Like the search field, it swaps a resource placeholder in and out as
 * focus changes.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class PunchcardsNearbyCardsZipOrCityField extends EditText implements Receiver {
		
		private final String defaultText;
		/**
		 * The search-nearby field's placeholder, used to recognise that 403 holds no real user
		 * input.
		 */
		private final String defaultSearchNearbyText;
		
		public PunchcardsNearbyCardsZipOrCityField( final Context context,
				final AttributeSet attrs ) {
			super( context, attrs );
			
			String defaultText = "";
			String defaultSearchNearbyText = "";
			
			if ( !this.isInEditMode() ) {
				final Resources resources = context.getResources();
				defaultText = resources.getString( R.string.xpunchcardsnearbycardsziporcity );
				defaultSearchNearbyText = resources.getString( R.string.xpunchcardsnearbycardssearchnearby );
			}
			
			this.defaultText = defaultText;
			this.defaultSearchNearbyText = defaultSearchNearbyText;
		}
		
		
		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			Controller.instance.register( this );
			// Syncs the enabled state with whatever 403 already holds, independent of any later
			// modified() call.
			this.update();
		}
		
		
		@Override
		protected void onTextChanged( CharSequence text, int start, int lengthbefore, int lengthafter ) {
			super.onTextChanged( text, start, lengthbefore, lengthafter );
			
			if ( text != null ) {
				// Published under 404, which includes the placeholder text set by update() and by
				// the focus handler.
				Controller.instance.requestSTRING( 404, text.toString() );
			}
		}
		
		
		@Override
		protected void onFocusChanged( boolean gainFocus, int direction,
				Rect previouslyFocusedRect ) {
			super.onFocusChanged( gainFocus, direction, previouslyFocusedRect );
			
			try {
				
				String editText = getText().toString();
				
				if ( gainFocus ) {
					
					// Only the exact placeholder is cleared on entry, so user text is kept.
					if ( defaultText.equals( editText ) == true ) {
						this.setText( "" );
					}
				}
				
				else {
					
					if ( editText == null ) {
						this.setText( defaultText );
					}
					
					else if ( editText.length() == 0  ) {
						this.setText( defaultText );
					}
					
				}
				
			}
			
			catch ( Exception x ) {
				DBG.m( x );
			}
			
		}
		
		
		
		@Override
		public void modified( int qualifier ) {
			
			switch ( qualifier ) {

			// Only 403 triggers a refresh; every other qualifier is ignored.
			case 403:
				this.update();
				break;
			}
			
		}
		
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			Controller.instance.unregister( this );
		}


		/**
		 * Example: if 403 holds the search placeholder, the field is disabled and its text is left
		 * alone. If 403 holds "coffee", it is enabled. If 403 is null or empty, it is disabled and
		 * its own text is reset to the zip placeholder.
		 */
		private void update() {
			
			try {
				
				String text = Controller.querySTRING( 403 );
				
				boolean isDefault = defaultSearchNearbyText.equals( text );
				boolean isNull = ( text == null );
				// isNull short-circuits so that length() is never called on null.
				boolean isBlank = isNull ? true : ( text.length() == 0 );
				
				// The field is enabled exactly when 403 is neither the search placeholder nor
				// blank.
				this.setEnabled( ( isDefault || isBlank ) == true ? false : true );
				
				if ( text == null || text.length() == 0 ) {
					this.setText( defaultText );
				}
				
			}
			
			catch ( Exception x ) {
				DBG.m( x );
			}
			
			
		}
		
		
		
	}
