/*
 * Row view for one offer in the my-offers list. Only decorate(XOffer, boolean) fills the row; the
 * category, card and location variants do nothing. That method finds the child views by id and
 * copies the offer's fields into them. It shows the delete control only for the offer whose id
 * matches controller property 53, hides empty text fields and shows a count only for ungrouped
 * offers above one. A type icon is chosen from the offer type. Any exception is logged and leaves
 * the row partly updated.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XCard;
import com.obtatra.punchcard.x.XCategory;
import com.obtatra.punchcard.x.XLocation;
import com.obtatra.punchcard.x.XOffer;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

public class OffersMyOffersItem extends RelativeLayout implements Decorable
{
    public OffersMyOffersItem(Context context)
    {
        super(context);
    }

    public OffersMyOffersItem(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    public OffersMyOffersItem(Context context, AttributeSet attributes, int defaultStyle)
    {
        super(context, attributes, defaultStyle);
    }

    //
    // Decorable Implementation.
    //
    
    @Override
    public void decorate(XCategory xcategory)
    {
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
    public void decorate(XOffer xoffer, boolean grouped)
    {
        try
        {
            ImageView xoffersmyoffersitemcategory = (ImageView)findViewById(R.id.xoffersmyoffersitemcategory);
            TextView xoffersmyoffersitemname = (TextView)findViewById(R.id.xoffersmyoffersitemname);
            TextView xoffersmyoffersitemaddress = (TextView)findViewById(R.id.xoffersmyoffersitemaddress);
            TextView xoffersmyoffersitemsummary = (TextView)findViewById(R.id.xoffersmyoffersitemsummary);
            TextView xoffersmyoffersitemtimeremaining = (TextView)findViewById(R.id.xoffersmyoffersitemtimeremaining);
            TextView xoffersmyoffersitemredtext = (TextView)findViewById(R.id.xoffersmyoffersitemredtext);
            TextView xoffersmyoffersitemsubtext = (TextView)findViewById(R.id.xoffersmyoffersitemsubtext);
            TextView xoffersmyoffersitemdate = (TextView)findViewById(R.id.xoffersmyoffersitemdate);
            TextView xoffersmyoffersitemcount = (TextView)findViewById(R.id.xoffersmyoffersitemcount);
            // The type icon uses a my-cards id but is looked up inside this row's layout.
            ImageView xpunchcardsmycardsitemtype = (ImageView)findViewById(R.id.xpunchcardsmycardsitemtype);
            
            // Apply the data
            xoffersmyoffersitemcategory.setImageResource(XCategory.lookup(getContext(), xoffer.getCategory()));
            xoffersmyoffersitemname.setText(xoffer.getName());
            xoffersmyoffersitemaddress.setText(xoffer.getAddress());
            xoffersmyoffersitemsummary.setText(xoffer.getSummary());
            xoffersmyoffersitemtimeremaining.setText(xoffer.getTimeRemaining());
            xoffersmyoffersitemredtext.setText(xoffer.getRedText());
            xoffersmyoffersitemsubtext.setText(xoffer.getSubtext());
            xoffersmyoffersitemdate.setText(xoffer.getDate());

            // Show the delete control only for the selected offer.
            //
            View xoffersmyoffersitemdelete = findViewById(R.id.xoffersmyoffersitemdelete);
            // A null value in property 53 never equals the offer id, so the delete control stays
            // hidden.
            boolean selected = xoffer.id.equals(Controller.querySTRING(53));
            xoffersmyoffersitemdelete.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            
            // Hide the text views that have nothing to show.
            obscure(xoffersmyoffersitemaddress);
            obscure(xoffersmyoffersitemtimeremaining);
            obscure(xoffersmyoffersitemredtext);
            obscure(xoffersmyoffersitemsubtext);
            
            // Show the count only when it is greater than one.
            int count = grouped ? 0 : xoffer.getCount();
            xoffersmyoffersitemcount.setVisibility((count > 1) ? View.VISIBLE : View.INVISIBLE);
            xoffersmyoffersitemcount.setText("" + count);
            
            // Type 1 uses the message icon and type 2 the reward icon. Type 3 uses the prize icon
            // and hides the category image. Any other type hides the type icon and leaves the
            // category image's visibility as the last binding set it.
            switch (xoffer.getType())
            {
            case 1:
                xpunchcardsmycardsitemtype.setVisibility(View.VISIBLE);
                xpunchcardsmycardsitemtype.setImageResource(R.drawable.xmessage);
                xoffersmyoffersitemcategory.setVisibility(View.VISIBLE);
                break;
            case 2:
                xpunchcardsmycardsitemtype.setVisibility(View.VISIBLE);
                xpunchcardsmycardsitemtype.setImageResource(R.drawable.xreward);
                xoffersmyoffersitemcategory.setVisibility(View.VISIBLE);
                break;
            case 3:
                xpunchcardsmycardsitemtype.setVisibility(View.VISIBLE);
                xpunchcardsmycardsitemtype.setImageResource(R.drawable.xprize);
                xoffersmyoffersitemcategory.setVisibility(View.INVISIBLE);
                break;
            default:
                xpunchcardsmycardsitemtype.setVisibility(View.INVISIBLE);
                break;
            }
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
    }

    private static void obscure(TextView textview)
    {
        // A missing view is skipped; a null or empty text makes the view GONE, and anything else
        // makes it VISIBLE.
        if (textview != null)
        {
            String text = (String)textview.getText();
            textview.setVisibility(((text == null) || (text.length() == 0)) ? TextView.GONE : TextView.VISIBLE);
        }
    }
}
