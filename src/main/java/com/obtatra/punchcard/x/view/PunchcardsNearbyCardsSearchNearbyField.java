/*
 * An editable text field that pushes its current text to the shared Controller under qualifier 403
 * on every change. When it holds no text it shows a placeholder string from resources. Gaining
 * focus clears that placeholder so the user starts from an empty field. Losing focus with an empty
 * field puts the placeholder back. Because setText also fires onTextChanged, the placeholder
 * itself ends up published under 403 as well.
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

public class PunchcardsNearbyCardsSearchNearbyField extends EditText {
	
	
	
		
		/**
		 * Placeholder text read once at construction. In the layout editor no resources are read,
		 * so it stays empty there.
		 */
		private final String defaultText;
		
		public PunchcardsNearbyCardsSearchNearbyField( final Context context,
				final AttributeSet attrs ) {
			super( context, attrs );
			
			String defaultText = "";
			
			// Resource lookup is skipped in the layout editor preview.
			if ( !this.isInEditMode() ) {
				final Resources resources = context.getResources();
				defaultText = resources.getString( R.string.xpunchcardsnearbycardssearchnearby );
			}
			
			this.defaultText = defaultText;
		}
		
		
		@Override
		protected void onTextChanged( CharSequence text, int start, int lengthbefore, int lengthafter ) {
			super.onTextChanged( text, start, lengthbefore, lengthafter );
			
			// Every change, user typing or a setText from the focus handler, is forwarded as a
			// plain String.
			if ( text != null ) {
				Controller.instance.requestSTRING( 403, text.toString() );
			}
		}
		
		
		@Override
		protected void onFocusChanged( boolean gainFocus, int direction,
				Rect previouslyFocusedRect ) {
			super.onFocusChanged( gainFocus, direction, previouslyFocusedRect );
			
			try {
				
				String editText = getText().toString();
				
				if ( gainFocus ) {
					
					// Only the exact placeholder is cleared, so text the user typed survives a
					// later refocus. Example: with the placeholder shown, tapping in empties the
					// field and 403 is published as an empty string.
					if ( defaultText.equals( editText ) == true ) {
						this.setText( "" );
					}
				}
				
				else {
					
					// Restoring the placeholder re-fires onTextChanged, so 403 then carries the
					// placeholder rather than an empty string.
					if ( editText == null ) {
						this.setText( defaultText );
					}
					
					else if ( editText.length() == 0  ) {
						this.setText( defaultText );
					}
					
				}
				
			}
			
			catch ( Exception x ) {
				// Any exception during focus handling is logged instead of reaching the view
				// system.
				DBG.m( x );
			}
			
		}
		
		
		
		
		
	}
