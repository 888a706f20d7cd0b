/*
 * Three-page pager that keeps integer property 1200 equal to the page it has settled on. On attach
 * it returns to page 0, writes 0 to property 1200 and registers with Controller.instance.
 * Scrolling writes the new position whenever it differs from the stored one. modified ignores
 * every property.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class Splash extends ViewPager implements Receiver
{
    public Splash(Context context, AttributeSet attributes)
    {
        super(context, attributes);

        this.setAdapter(new SplashPagerAdapter());
    }

    @Override
    protected void onPageScrolled(int position, float offset, int positionpixels)
    {
        super.onPageScrolled(position, offset, positionpixels);

        int index = Controller.queryINT(1200);

        int current = this.getCurrentItem();

        // onPageScrolled also fires during a swipe, so a write happens only when the reported page
        // is the current item and differs from the stored index; settling on page 2 while 1200
        // holds 1 writes 2 once.
        if(current == position)
        {
            if(position != index)
            {
                Controller.instance.requestINT(1200, position);
            }
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        this.setCurrentItem(0);

        // Written directly rather than left to onPageScrolled, which may not fire when the pager
        // is already on page 0.
        Controller.instance.requestINT(1200, 0);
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
