/*
 * View flipper whose displayed child follows the integer in property 300; it picks the child when
 * attached and whenever property 300 changes. A value of -1 counts as unset, so child 1 is shown
 * and 1 is written back to property 300.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class Content extends ViewFlipper implements Receiver
{
    public Content(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The child is chosen before registering, so the first display does not wait for a
        // notification.
        content();
        Controller.instance.register(this);
    }

    @Override
    public void modified(int property)
    {
        switch (property)
        {
        case 300: content(); break;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        Controller.instance.unregister(this);
    }

    private void content()
    {
        try
        {
            int content = Controller.queryINT(300);
            if (content == -1) // default
            {
                // Example: a stored -1 shows child 1 and stores 1, while a stored 2 shows child 2.
                Controller.instance.requestINT(300,1);
                setDisplayedChild(1);
            }
            else
            {
                // ViewAnimator wraps an out-of-range index: with three children, 5 shows child 0
                // and -2 shows child 2.
                setDisplayedChild(content);
            }
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
    }
}
