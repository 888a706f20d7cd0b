/*
 * Pager adapter for Splash. It inflates one of three layouts per position and adds each page to
 * the pager at child index 0. Each page is identified by its own View object, so isViewFromObject
 * is a reference comparison. destroyItem removes the view and passes it to Util.release. saveState
 * returns null, so the adapter keeps no state of its own.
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

class SplashPagerAdapter extends PagerAdapter
{
    SplashPagerAdapter()
    {
    }

    @Override
    public int getCount()
    {
        // Fixed at three, matching the three layouts chosen in instantiateItem.
        return 3;
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
        View splash = null;

        try
        {
            LayoutInflater inflater = (LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int layoutid = 0;

            // A position outside 0–2 leaves layoutid at 0, which is then passed to inflate; any
            // exception it throws is logged and null is returned.
            switch(position)
            {
                default:
                    break;

                case 0:
                    layoutid = R.layout.xsplash00;
                    break;

                case 1:
                    layoutid = R.layout.xsplash01;
                    break;

                case 2:
                    layoutid = R.layout.xsplash02;
                    break;
            }

            // Inflated without a parent; the pager becomes the parent through addView below.
            splash = inflater.inflate(layoutid, null);

            ((ViewPager)container).addView(splash, 0);
        }

        catch(Exception exception)
        {
            DBG.m(exception);
        }

        return splash;
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager)container).removeView((View)object);

        Util.release((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Valid because instantiateItem returns the page view itself as its key object.
        return view == ((View)object);
    }

    @Override
    public Parcelable saveState()
    {
        return null;
    }
}
