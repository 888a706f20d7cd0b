/*
 * Mirrors Controller string property 201 in an EditText: user edits are sent to the property, and
 * a default username text from resources fills the field whenever the property is blank and the
 * field is not focused. Each programmatic setText runs with the callback flag off, so shown
 * defaults and cleared text never reach the property.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;
import jargon.x.android.Util;

public class LoginUsernameField extends EditText {
	
	/**
	 * Guards onTextChanged; setText triggers it, so focus() and username() switch it off around
	 * their own updates and back on afterwards.
	 */
	private boolean callback;

	public LoginUsernameField(final Context context) {
		super(context);
		this.callback = false;
	}
	
	public LoginUsernameField(final Context context,final AttributeSet attributes) {
		super(context,attributes);
		this.callback = false;
	}
	
	public LoginUsernameField(final Context context,final AttributeSet attributes,final int defstyle) {
		super(context,attributes,defstyle);
		this.callback = false;
	}
	
	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Skipped in a layout editor preview, where property 201 and the string resource are then
		// not read.
		if (!this.isInEditMode()) {
			this.username();
		}
	}
	
	@Override protected void onFocusChanged(final boolean focused,final int direction,final Rect previouslyfocusedrect) {
		super.onFocusChanged(focused,direction,previouslyfocusedrect);
		this.focus(focused);
	}
	
	@Override protected void onTextChanged(final CharSequence text,final int start,final int before,final int after) {
		if (this.callback) {
			Controller.instance.requestSTRING(201,text != null ? text.toString() : null);
		}
	}
	
	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	//	Clears the default text on focus and restores it when the field is left blank.
	private void focus(final boolean focused) {
		this.callback = false;
		final String defaultvalue = this.getResources().getString(R.string.xlogindefaultusername);
		final String currentvalue = Controller.querySTRING(201);
		// On focus a blank property clears the shown default so the user starts empty; a non-blank
		// value stays in place for editing.
		if (focused) {
			if (Util.isBlank(currentvalue)) {
				this.setText("");
			}
		} else {
			if (Util.isBlank(currentvalue)) {
				this.setText(defaultvalue);
			}
		}
		this.callback = true;
	}
	
	private void username() {
		this.callback = false;
		final String defaultvalue = this.getResources().getString(R.string.xlogindefaultusername);
		String currentvalue = Controller.querySTRING(201);
		if (Util.isBlank(currentvalue)) {
			currentvalue = defaultvalue;
		}
		this.setText(currentvalue);
		this.callback = true;
	}
	
}
