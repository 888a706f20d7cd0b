/*
 * List row for nearby results, filled through the Decorable overloads. The XLocation overload sets
 * the category icon, the distance text and the promo marker, then hands the location's card to the
 * XCard overload, which writes the name and address. Category and offer data leave the row
 * unchanged. Unlike the my-cards row, it has no value or delete controls and does not consult the
 * Controller.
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

public class PunchcardsNearbyCardsItem extends RelativeLayout implements Decorable
{
 /* ............................................................................ */
  
 public PunchcardsNearbyCardsItem(Context context) 
  {
   super(context);
  }
  
 /* ............................................................................. */
 
 public PunchcardsNearbyCardsItem(Context context, AttributeSet attributeset) 
  {
   super(context, attributeset);
  }
  
 /* ............................................................................ */
 
 public PunchcardsNearbyCardsItem(Context context, AttributeSet attributeset, int defStyle) 
  {
   super(context, attributeset, defStyle);
  }
 
 /* ............................................................................ */

 @Override public void decorate(XCard xcard)
  {
   // Failures while finding views or reading card fields are caught and logged, so a bad card
   // leaves the row partly filled instead of throwing.
   try
    {
     TextView xpunchcardsnearbycardsitemname = (TextView) findViewById(R.id.xpunchcardsnearbycardsitemname);
     TextView xpunchcardsnearbycardsitemaddress = (TextView) findViewById(R.id.xpunchcardsnearbycardsitemaddress);
     xpunchcardsnearbycardsitemname.setText(xcard.getName());
     // The address is street and city joined by one space. For example, "Main St" and
     // "Springfield" give "Main St Springfield".
     xpunchcardsnearbycardsitemaddress.setText(xcard.getStreet() + " " + xcard.getCity());
    }
   catch(Exception x) { DBG.m(x); }
  }
  
 /* ............................................................................ */

 @Override public void decorate(XLocation xlocation)
  {
   try
    {
     ImageView xpunchcardsnearbycardsitemcategory = (ImageView) findViewById(R.id.xpunchcardsnearbycardsitemcategory);
     TextView  xpunchcardsnearbycardsitemqualifier = (TextView) findViewById(R.id.xpunchcardsnearbycardsitemqualifier);
     ImageView xpunchcardsnearbycardsitempromo = (ImageView) findViewById(R.id.xpunchcardsnearbycardsitempromo);

     // XCategory.lookup turns the location's category into a resource id that is used directly as
     // the icon's image.
     int category = XCategory.lookup(getContext(), xlocation.getCategory());
     xpunchcardsnearbycardsitemcategory.setImageResource(category);
     xpunchcardsnearbycardsitemqualifier.setText(xlocation.getDistance());
     // Only a promo value of "true" in any case shows the marker. Null or other text makes it
     // INVISIBLE, keeping the row's layout stable.
     xpunchcardsnearbycardsitempromo.setVisibility(Boolean.parseBoolean(xlocation.getPromo()) ? VISIBLE : INVISIBLE);
     
     XCard xcard = xlocation.getXCard();
     // Name and address come from the card, so decorate(XLocation) alone fully fills the row.
     decorate(xcard);
    }
   catch(Exception x) { DBG.m(x); }
  }
  
 /* ............................................................................ */
 
 @Override public void decorate(XCategory xcategory)		{}
 @Override public void decorate(XOffer xoffer, boolean grouped)	{}
 
}
