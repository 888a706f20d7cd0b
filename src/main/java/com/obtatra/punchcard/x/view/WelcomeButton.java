/*
 * Command button shown only while the Controller's current screen (property 1) is the register or
 * login screen. It registers with the Controller on attach and unregisters on detach, and
 * recalculates visibility on each property-1 change. Nothing is read on attach, so until the first
 * change it keeps the visibility from its layout.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obtatra.punchcard.x.screen.Login;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class WelcomeButton extends CommandButton implements Receiver
{
	public WelcomeButton(Context context, AttributeSet attributes)
	{
		super(context, attributes);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		Controller.instance.register(this);
	}
	
	@Override
	public void modified(int property)
	{
		// Only property 1 is handled; other properties are ignored.
		switch (property) {
			case 1:
				screen();
				break;
		}
	}
		
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		Controller.instance.unregister(this);
	}
	
	// Visible only on the register and login screens
	private void screen()
	{
	    boolean visible = false;
	    String screenclassname = Controller.querySTRING(1);
	    String registerclassname = com.obtatra.punchcard.x.screen.Register.class.getName();
	    String loginclassname = Login.class.getName();
	    if (registerclassname.equals(screenclassname) || loginclassname.equals(screenclassname))
	    	visible = true;
	    // INVISIBLE keeps the button's space in the layout on other screens.
	    setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
