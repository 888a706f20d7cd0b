/*
 * A layout that is visible only when the controller's string for property 1101 is non-null and its
 * integer for property 408 is zero or less. It registers for controller change notifications while
 * attached to a window and reacts to those two properties in modified.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class ByCategoryNone extends LinearLayout implements Receiver
{
    public ByCategoryNone(Context context)
    {
        super(context);
    }

    public ByCategoryNone(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so notifications reach this view
        // only while it is attached.
        Controller.instance.register(this);
    }

    @Override
    public void modified(int property)
    {
        switch (property)
        {
        case 408:
            {
                boolean empty = Controller.querySTRING(1101) == null;
                int n = Controller.queryINT(408);
                // Example: a non-null 1101 string with 408 equal to 0 makes the view VISIBLE,
                // while a count of 3 or a null 1101 hides it.
                setVisibility(empty || n > 0 ? INVISIBLE : VISIBLE);
                invalidate();
            }
            break;
        case 1101:
            // A change to 1101 can only hide the view here; it becomes visible again only on a
            // later 408 notification.
            if (Controller.querySTRING(1101) == null)
            {
                setVisibility(INVISIBLE);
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
