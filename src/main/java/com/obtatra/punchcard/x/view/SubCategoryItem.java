/*
 * List row that shows a category name. Of its four decorate overloads, only the XCategory one
 * changes anything: it finds the name TextView among the row's children and sets it to the
 * category's name. The card, location and offer overloads leave the row unchanged.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XCard;
import com.obtatra.punchcard.x.XCategory;
import com.obtatra.punchcard.x.XLocation;
import com.obtatra.punchcard.x.XOffer;

import jargon.x.android.DBG;

public class SubCategoryItem extends RelativeLayout implements Decorable
{
    public SubCategoryItem(Context context)
    {
        super(context);
    }

    public SubCategoryItem(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public SubCategoryItem(Context context, AttributeSet attributeset, int style)
    {
        super(context, attributeset, style);
    }

    @Override
    public void decorate(XCard xcard)
    {
    }

    @Override
    public void decorate(XCategory xcategory)
    {
        try
        {
            // This expects the row's layout to contain xsubcategoryitemname. If that view is
            // missing or xcategory is null, the resulting NullPointerException is logged and the
            // text is left as it was.
            TextView xsubcategoryitemname = (TextView)this.findViewById(R.id.xsubcategoryitemname);

            xsubcategoryitemname.setText(xcategory.getName());
        }

        catch(Exception exception)
        {
            DBG.m(exception);
        }
    }

    @Override
    public void decorate(XLocation location)
    {
    }

    @Override
    public void decorate(XOffer offer, boolean hasrebated)
    {
    }
}
