/*
 * ViewPager over the fixed tutorial pages that keeps Controller property 1300 equal to the page
 * the user has settled on. Attaching resets both the pager and the property to page 0, then
 * registers the view; detaching unregisters it. The view ignores change notifications, so data
 * flows only from the pager to the Controller.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class Tutorial extends ViewPager implements Receiver
{
	public Tutorial(Context context, AttributeSet attributes)
	{
		super(context, attributes);
		setAdapter(new TutorialPagerAdapter());
	}
	
	@Override
	protected void onPageScrolled(int position, float offset, int offsetpixels)
	{
		super.onPageScrolled(position, offset, offsetpixels);
		
		// Writes only when the reported position is the current item and differs from the stored
		// value, which avoids a request on every scroll frame; for example, after a swipe from 0
		// to 1 the first callback with position 1 and current item 1 sends 1.
		int tutorial = Controller.queryINT(1300);
		int current = getCurrentItem();
		if (current == position && position != tutorial)
			Controller.instance.requestINT(1300, position);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		setCurrentItem(0);
		// Property reset matches setCurrentItem(0) before registering, so a stale page number is
		// not kept.
		Controller.instance.requestINT(1300, 0);
		Controller.instance.register(this);
	}
	
	@Override
	public void modified(int property)
	{
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		Controller.instance.unregister(this);
	}
}
