/*
 * Delete button that is visible only while controller property 77 is 1 or 2. Visibility is checked
 * on attach and again whenever property 77 changes. Registration with Controller is paired between
 * attach and detach.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class OfferDelete extends CommandButton implements Receiver
{
    public OfferDelete(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Controller.instance.register(this);
        
        // Checked on attach so the button is right before any change to property 77 arrives.
        removable();
    }

    //
    // Receiver Implementation.
    //
    
    @Override
    public void modified(int property)
    {
        switch (property)
        {
        case 77:
            removable();
            break;
        }
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        Controller.instance.unregister(this);
    }
    
    private void removable()
    {
        int coupontype = Controller.queryINT(77);
        switch (coupontype)
        {
        case 1:
        case 2:
            setVisibility(View.VISIBLE);
            break;
        default:
            // Any other value, for example 0 or 3, hides the button but keeps its layout space.
            setVisibility(View.INVISIBLE);
            break;
        }
    }
}
