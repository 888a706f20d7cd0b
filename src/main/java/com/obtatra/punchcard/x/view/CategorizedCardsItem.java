/*
 * List row showing a location's category icon, distance and promo marker plus its card's name and
 * address. decorate(XLocation) fills the location fields and then delegates to decorate(XCard) for
 * the name and address. The offer and category overloads leave the row unchanged. Missing child
 * views or null data are caught and logged, which can leave the row partly filled.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XCard;
import com.obtatra.punchcard.x.XCategory;
import com.obtatra.punchcard.x.XLocation;
import com.obtatra.punchcard.x.XOffer;

import jargon.x.android.DBG;

public class CategorizedCardsItem extends RelativeLayout implements Decorable
{
    public CategorizedCardsItem(Context context)
    {
        super(context);
    }

    public CategorizedCardsItem(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    public CategorizedCardsItem(Context context, AttributeSet attributes, int defStyle)
    {
        super(context, attributes, defStyle);
    }

    @Override
    public void decorate(XCard xcard)
    {
        try
        {
            TextView xcategorizedcardsitemname = (TextView)findViewById(R.id.xcategorizedcardsitemname);
            TextView xcategorizedcardsitemaddress = (TextView)findViewById(R.id.xcategorizedcardsitemaddress);
            xcategorizedcardsitemname.setText(xcard.getName());
            // Street and city are joined by one space, and string concatenation turns a null part
            // into the text null.
            xcategorizedcardsitemaddress.setText(xcard.getStreet() + " " + xcard.getCity());
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
    }

    @Override
    public void decorate(XOffer xoffer, boolean pitched)
    {
    }

    @Override
    public void decorate(XLocation xlocation)
    {
        try
        {
            ImageView xcategorizedcardsitemcategory = (ImageView)findViewById(R.id.xcategorizedcardsitemcategory);
            TextView xcategorizedcardsitemqualifier = (TextView)findViewById(R.id.xcategorizedcardsitemqualifier);
            ImageView xpunchcardscategorizedcardsitempromo = (ImageView)findViewById(R.id.xcategorizedcardsitempromo);
            // XCategory.lookup maps the category value to an image resource id for this context.
            xcategorizedcardsitemcategory.setImageResource(XCategory.lookup(getContext(),xlocation.getCategory()));
            xcategorizedcardsitemqualifier.setText(xlocation.getDistance());
            // The marker shows only when the promo string is "true", ignoring case; null or any
            // other text hides it but keeps its layout space.
            xpunchcardscategorizedcardsitempromo.setVisibility(Boolean.parseBoolean(xlocation.getPromo()) ? VISIBLE : INVISIBLE);
            XCard xcard = xlocation.getXCard();
            // Card fields are filled last, so an exception above leaves the name and address as
            // they were.
            decorate(xcard);
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
    }

    @Override
    public void decorate(XCategory category)
    {
    }
}
