/*
 * Layout that stays registered with the Controller while attached to a window. It shows itself
 * only when Controller integer 43 is zero or less, and turns invisible, keeping its space, once
 * that value is positive.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class MyCardsNone extends LinearLayout implements Receiver
{
	public MyCardsNone(Context context)
	{
		super(context);
	}
	
	public MyCardsNone(Context context,AttributeSet attrs)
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
			case 43:
			{
				final int mycardscounts=Controller.queryINT(43);
				setVisibility(mycardscounts>0?INVISIBLE:VISIBLE);
				invalidate();
				break;
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Unregistering here means a detached view gets no more updates.
		Controller.instance.unregister(this);
	}
}
