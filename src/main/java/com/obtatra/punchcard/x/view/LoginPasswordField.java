/*
 * Keeps an EditText and Controller string property 202 in step: user edits are sent to the
 * property, while a default password text from resources fills the field whenever the property is
 * blank and the field lacks focus. The callback flag is off during each programmatic setText, so a
 * shown default or a cleared field is never written back into the property.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;
import jargon.x.android.Util;

public class LoginPasswordField extends EditText {
	
	/**
	 * True only outside focus() and password(); setText calls onTextChanged, so without this guard
	 * the default text would be stored as if the user had typed it.
	 */
	private boolean callback;
	
	public LoginPasswordField(final Context context) {
		super(context);
		this.callback = false;
	}
	
	public LoginPasswordField(final Context context,final AttributeSet attributes) {
		super(context,attributes);
		this.callback = false;
	}
	
	public LoginPasswordField(final Context context,final AttributeSet attributes,final int defstyle) {
		super(context,attributes,defstyle);
		this.callback = false;
	}
	
	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.password();
	}
	
	@Override protected void onFocusChanged(final boolean focused,final int direction,final Rect previouslyfocusedrect) {
		super.onFocusChanged(focused,direction,previouslyfocusedrect);
		this.focus(focused);
	}
	
	@Override protected void onTextChanged(final CharSequence text,final int start,final int before,final int after) {
		if (this.callback) {
			// Example: typing "ab" sends "a" then "ab"; clearing the field sends "", which leaves
			// the property blank, so the next loss of focus shows the default again.
			Controller.instance.requestSTRING(202,text != null ? text.toString() : null);
		}
	}
	
	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	//	Clears the default text on focus and restores it when the field is left blank.
	private void focus(final boolean focused) {
		this.callback = false;
		final String defaultvalue = this.getResources().getString(R.string.xlogindefaultpassword);
		final String currentvalue = Controller.querySTRING(202);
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
	
	private void password() {
		this.callback = false;
		final String defaultvalue = this.getResources().getString(R.string.xlogindefaultpassword);
		String currentvalue = Controller.querySTRING(202);
		if (Util.isBlank(currentvalue)) {
			currentvalue = defaultvalue;
		}
		this.setText(currentvalue);
		this.callback = true;
	}
	
}
