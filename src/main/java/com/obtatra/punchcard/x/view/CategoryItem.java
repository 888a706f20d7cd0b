/*
 * List row for a category. decorate(XCategory) writes the category name into one text view with
 * the category's icon drawn at its left, and the other three overloads do nothing. Failures such
 * as a missing text view are logged and leave the row unchanged.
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

public class CategoryItem extends RelativeLayout implements Decorable
{
    public CategoryItem(Context context)
    {
        super(context);
    }

    public CategoryItem(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    public CategoryItem(Context context, AttributeSet attributes, int defStyle)
    {
        super(context, attributes, defStyle);
    }

    @Override
    public void decorate(XCard xcard)
    {
    }

    @Override
    public void decorate(XLocation xlocation)
    {
    }

    @Override
    public void decorate(XOffer xoffer, boolean pitched)
    {
    }

    @Override
    public void decorate(XCategory xcategory)
    {
        try
        {
            TextView xcategoryitemname = (TextView)findViewById(R.id.xcategoryitemname);
            // The two leading spaces separate the name from the icon set on the next line.
            xcategoryitemname.setText("  " + xcategory.getName());
            // The icon id comes from XCategory.lookup on the category id; the zeros leave the top,
            // right and bottom without drawables.
            xcategoryitemname.setCompoundDrawablesWithIntrinsicBounds(XCategory.lookup(getContext(),xcategory.id),0,0,0);
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
    }
}
