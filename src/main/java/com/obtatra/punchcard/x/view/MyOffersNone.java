/*
 * Layout that stays registered with the Controller while attached. It shows itself only when the
 * offer total in Controller integer 903 is zero or less; a positive total makes it invisible but
 * keeps its space.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class MyOffersNone extends LinearLayout implements Receiver
{
	public MyOffersNone(Context context)
	{
		super(context);
	}
	
	public MyOffersNone(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		Controller.instance.register(this);
	}
	
	@Override
	public void modified(int id)
	{
		switch(id)
		{
			case 903:
			{
				final int myofferscounts=Controller.queryINT(903);
				setVisibility(myofferscounts>0?INVISIBLE:VISIBLE);
				invalidate();
				break;
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Unregistering here stops updates once the view is detached.
		Controller.instance.unregister(this);
	}
}
