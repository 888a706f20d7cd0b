/*
 * Adapter that supplies the five tutorial pages, inflating one layout per position and adding it
 * to the pager. Each page's key object is its view, which isViewFromObject compares by identity
 * and destroyItem removes and passes to Util.release. No state is saved, so a restored pager
 * rebuilds its pages.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.obtatra.punchcard.R;

import jargon.x.android.DBG;
import jargon.x.android.Util;

class TutorialPagerAdapter extends PagerAdapter
{
	@Override
	public int getCount()
	{
		// Must match the five cases in instantiateItem.
		return 5;
	}
	
	@Override
	public Object instantiateItem(View container, int position)
	{
		View view = null;
		
		try {
			LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A position outside 0 to 4 leaves id 0, inflate throws, the exception is caught and
			// null is returned.
			int layoutid = 0;
			switch (position) {
				case 0:	layoutid = R.layout.xtutorial00; break;
				case 1: layoutid = R.layout.xtutorial01; break;
				case 2: layoutid = R.layout.xtutorial02; break;
				case 3: layoutid = R.layout.xtutorial03; break;
				case 4: layoutid = R.layout.xtutorial04; break;
			}
			// Inflated without a parent, then added to the pager at index 0.
			view = inflater.inflate(layoutid, null);
			((ViewPager) container).addView(view, 0);
		}
		catch (Exception x) {
			DBG.m(x);
		}
		return view;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
		// The view is removed from the pager before it is handed to Util.release.
		Util.release((View) object);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Identity check works because instantiateItem returns the page view itself as the key.
		return (view == ((View) object));
	}
	
	@Override
	public Parcelable saveState()
	{
		return null;
	}
}
