/*
 * A date-of-birth text field that mirrors the string stored under qualifier 63. It shows a
 * resource placeholder when that value is blank. It refreshes on attach and whenever qualifier 63
 * is reported modified. It is registered with the controller only while attached, and it never
 * publishes its own text.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;
import jargon.x.android.Util;

public class RegisterDOBField extends EditText implements Receiver {
		
		
	public RegisterDOBField( final Context context )
	{
		super( context );
	}
	
	
	public RegisterDOBField( final Context context, final AttributeSet attrs )
	{
		super( context, attrs );
	}
	
	
	public RegisterDOBField( final Context context, final AttributeSet attrs,
			final int defaultStyle ) {
		super( context, attrs, defaultStyle );
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		Controller.instance.register( this );
		// Fills the field at once on attach, rather than waiting for a modified() call.
		this.dob();
	}
	
	@Override
	public void modified( final int qualifier ) {
		
		switch ( qualifier ) {

		// Only 63 causes a refresh; all other qualifiers fall into the empty default.
		case 63:
			this.dob();
			break;

		default:
		}
		
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		Controller.instance.unregister( this );
	}
	
	
	
	private void dob() {
		
		 // Skipped in the layout editor, where neither resources nor the controller are queried.
		 if ( !this.isInEditMode() ) {
			String defaultvalue = this.getResources().getString( R.string.xregisterdatedividers );
			String currentvalue = Controller.querySTRING( 63 );

			// When Util.isBlank reports the stored value blank, the date-divider placeholder is
			// shown instead.
			if ( Util.isBlank( currentvalue ) ) {
				currentvalue = defaultvalue;
			}
			
			this.setText( currentvalue );
		}
	}
	
	
	
	
	

}
