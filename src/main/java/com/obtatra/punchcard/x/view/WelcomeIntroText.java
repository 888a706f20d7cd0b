/*
 * Text view that shows the intro text from Controller property 100, registering on attach and
 * unregistering on detach. The text is updated only when property 100 changes; until then it shows
 * its layout text.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class WelcomeIntroText extends TextView implements Receiver
{
	public WelcomeIntroText(Context context, AttributeSet attributes)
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
		switch (property) {
			case 100:
				introtext();
				break;
		}
	}
	
	private void introtext()
	{
		String introtext = Controller.querySTRING(100);		
		// A null value keeps the text already shown.
		if (introtext != null) {
			setText(introtext);
			invalidate();
		}
	}
		
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		Controller.instance.unregister(this);
	}
}
