/*
 * ViewFlipper that switches between the my-offers child and the prize-gallery child according to
 * controller property 900. When property 908 changes, it asks for the offer screen by setting
 * property 1 to that screen's class name. On attach it shows the right child, registers with
 * Controller and sets up the SessionM portal button if the layout contains one.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.obtatra.punchcard.R;
import com.sessionm.api.PortalButton;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class Offers extends ViewFlipper implements Receiver
{
    /**
     * The child indices depend on the order of the children in the layout: my offers first, prize
     * gallery second.
     */
    private static final int CHILD_MYOFFERS = 0;
    private static final int CHILD_PRIZEGALLERY = 1;
    
    public Offers(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    //
    // View Implementation.
    //
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        content();

        Controller.instance.register(this);
        
        // Configure the SessionM button.
        PortalButton xoffersportalbutton = (PortalButton)findViewById(R.id.xoffersportalbutton);
        if (xoffersportalbutton != null)
        {
            // Applied only when the layout contains the portal button; otherwise this setup is
            // skipped.
            xoffersportalbutton.setResourceId(0);
            xoffersportalbutton.setBadgePosition(1);
        }
    }

    //
    // Receiver Implementation.
    //
    
    @Override
    public void modified(int property)
    {
        switch (property)
        {
        case 900:
            content();
            break;
        case 908:
            offershow();
            break;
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
            int screenelementfilter = Controller.queryINT(900);
            switch (screenelementfilter)
            {
            // Values 0 and 1 show child 0, and 2 and 3 show child 1. Value 4 leaves the current
            // child as it is.
            case 0:
            case 1:
                setDisplayedChild(CHILD_MYOFFERS);
                break;
            case 2:
            case 3:
                setDisplayedChild(CHILD_PRIZEGALLERY);
                break;
            case 4:
                break;
            default:
                // Any other value, for example 7, is reset to 0 and child 0 is shown. If
                // Controller notifies receivers of this change, content runs again and takes the 0
                // branch.
                Controller.instance.requestINT(900, 0);
                setDisplayedChild(CHILD_MYOFFERS);
                break;
            }
            
            // Give the first child the focus.
            //
            View child = getChildAt(CHILD_MYOFFERS /* 0 */);
            if (child != null)
            {
                child.requestFocus();
            }
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
    }

    private static void offershow()
    {
        // The fully qualified name points to the Offer screen class, not to the Offer view in this
        // package.
        String clazz = com.obtatra.punchcard.x.screen.Offer.class.getName();
        Controller.instance.requestSTRING(1, clazz);
    }
}
