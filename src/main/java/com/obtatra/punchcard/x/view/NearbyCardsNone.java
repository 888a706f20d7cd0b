/*
 * Layout shown when the nearby list has no rows. While attached it is registered with Controller
 * and watches property 407, the row count published by NearbyCardsAdapter.bind. It becomes visible
 * only when that count is zero or below.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class NearbyCardsNone extends LinearLayout implements Receiver
{
    public NearbyCardsNone(Context context)
    {
        super(context);
    }

    public NearbyCardsNone(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Controller.instance.register(this);
    }

    //
    // Receiver Implementation.
    //
    
    @Override
    public void modified(int property)
    {
        switch (property)
        {
        case 407:
            {
                int count = Controller.queryINT(407);
                // For example, a count of 0 shows this view and a count of 5 hides it; INVISIBLE
                // keeps its layout space, unlike GONE.
                setVisibility((count > 0) ? View.INVISIBLE : View.VISIBLE);
                invalidate();
            }
            break;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        Controller.instance.unregister(this);
    }
}
