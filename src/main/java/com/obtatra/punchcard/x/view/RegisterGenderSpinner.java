/*
 * A spinner whose entries come from a string-array resource and whose chosen entry is published
 * under qualifier 67. The adapter is built in onFinishInflate, outside the layout editor, and the
 * spinner listens to its own selections. Android also reports the initial selection, so the first
 * entry is normally published once the adapter is set. Nothing is published when nothing is
 * selected.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

public class RegisterGenderSpinner extends Spinner implements AdapterView.OnItemSelectedListener {
		
		/**
		 * Null until onFinishInflate runs outside the layout editor; the selection listener is
		 * attached only after the adapter is set.
		 */
		private ArrayAdapter<CharSequence> genderadapter = null;
		
		public RegisterGenderSpinner( final Context context ) {
			super( context );
		}
		
		public RegisterGenderSpinner( final Context context, final AttributeSet attrs ) {
			super( context, attrs );
		}
		
		public RegisterGenderSpinner( final Context context, final AttributeSet attrs,
				final int defaultStyle ) {
			super( context, attrs, defaultStyle );
		}
		
		
		@Override
		protected void onFinishInflate() {
			super.onFinishInflate();
			
			if ( !this.isInEditMode() ) {
				
				this.genderadapter = ArrayAdapter.createFromResource( getContext(), 
						R.array.xregistergenders,
						android.R.layout.simple_spinner_item );
				
				// Uses the platform layouts for both the closed spinner and its drop-down rows.
				genderadapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
				this.setAdapter( genderadapter );
				this.setOnItemSelectedListener( this );
			}
		}
		
		
		@Override
		public void onItemSelected( final AdapterView<?> parent, final View view,
				final int pos, final long id ) {
			
			try {
				// The item at the selected position is published as a String; any failure, such as
				// a failed cast, is logged and nothing is sent.
				final String genderString = (String) genderadapter.getItem( pos );
				Controller.instance.requestSTRING( 67, genderString );
			}
			
			catch ( final Exception x ) {
				DBG.m( x );
			}
			
		}
		
		@Override
		public void onNothingSelected( final AdapterView<?> parent ) {
			
		}
		
	}
