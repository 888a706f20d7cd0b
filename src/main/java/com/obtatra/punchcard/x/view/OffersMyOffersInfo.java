/*
 * Text view that summarizes the user's offers, for example "5 items (2 new)". It rebuilds its text
 * when controller property 904 changes, reading the total from property 903 and the new count from
 * property 904.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class OffersMyOffersInfo extends TextView implements Receiver
{
    /**
     * These defaults are replaced by string resources in the constructor.
     */
    private String _items = "items";
    private String _new = "new";
    
    public OffersMyOffersInfo(Context context, AttributeSet attributes)
    {
        super(context, attributes);
        
        _items = getResources().getString(R.string.xoffersmyoffersitems);
        _new = getResources().getString(R.string.xoffersmyoffersnew);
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
        // Only a change to 904 rebuilds the text; a change to 903 alone does not.
        case 904:
            offers();
            break;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        Controller.instance.unregister(this);
    }

    //
    // Internal Implementation.
    //
    
    private void offers()
    {
        try
        {
            int totaloffers = Controller.queryINT(903);
            int newoffers = Controller.queryINT(904);
            
            // The singular is made by dropping the last character, so "items" becomes "item" when
            // the total is 1.
            String items = (totaloffers == 1) ? _items.substring(0, _items.length() - 1) : _items;
            // For example, total 1 and new 0 give "1 item"; total 5 and new 2 give "5 items (2
            // new)".
            String text = totaloffers + " " + items + ((newoffers > 0) ? (" (" + newoffers + " " + _new + ")") : "");
            setText(text);
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
    }
}
