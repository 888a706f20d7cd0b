/*
 * List row that fills itself from card data and location data through the Decorable overloads. The
 * XLocation overload sets the category icon, distance text and promo marker, then passes the
 * location's card to the XCard overload. The XCard overload writes name and address, and shows
 * either a value indicator or a delete control. It shows the delete control when the card's id
 * equals the string the Controller holds for property 40. The XCategory and XOffer overloads leave
 * the row unchanged.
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

public class PunchcardsMyCardsItem extends RelativeLayout implements Decorable
{
 /* ............................................................................ */
  
 public PunchcardsMyCardsItem(Context context) 
  {
   super(context);
  }
  
 /* ............................................................................ */  
 
 public PunchcardsMyCardsItem(Context context, AttributeSet attributeset) 
  {
   super(context, attributeset);
  }
  
 /* ............................................................................ */ 
  
 public PunchcardsMyCardsItem(Context context, AttributeSet attributeset, int defStyle) 
  {
   super(context, attributeset, defStyle);
  }
 
 /* ............................................................................ */

 @Override public void decorate(XCard xcard)
  {
   // Every lookup and assignment is inside the try block, so a missing child view or card field is
   // logged and leaves the row partly filled rather than throwing.
   try
    {
     View     punchcardsmycardsitemvalue  = findViewById(R.id.xpunchcardsmycardsitemvalue);
     View     punchcardsmycardsitemdelete = findViewById(R.id.xpunchcardsmycardsitemdelete);
     TextView xpunchcardsmycardsitemname  = (TextView) findViewById(R.id.xpunchcardsmycardsitemname);
     TextView xpunchcardsmycardsitemaddress = (TextView) findViewById(R.id.xpunchcardsmycardsitemaddress);
     xpunchcardsmycardsitemname.setText(xcard.getName());
     // Street and city are joined with a single space. For example, "Main St" and "Springfield"
     // give "Main St Springfield".
     xpunchcardsmycardsitemaddress.setText(xcard.getStreet() + " " + xcard.getCity());
     
     // The comparison is made from xcard.id, so a null id throws here and is caught. Visibility is
     // then left as it was.
     boolean removable = xcard.id.equals(Controller.querySTRING(40));
     
     // The two views are always set opposite to each other, so exactly one of the value indicator
     // and the delete control is visible.
     punchcardsmycardsitemvalue   .setVisibility(removable ? INVISIBLE : VISIBLE);
     punchcardsmycardsitemdelete.setVisibility(removable ? VISIBLE : INVISIBLE);
    }
   catch(Exception x) { DBG.m(x); }
  }
  
 /* ............................................................................ */

 @Override public void decorate(XLocation xlocation)
  {
   try
    {
     ImageView xpunchcardsmycardsitemcategory = (ImageView) findViewById(R.id.xpunchcardsmycardsitemcategory);
     TextView  xpunchcardsmycardsitemqualifier = (TextView) findViewById(R.id.xpunchcardsmycardsitemqualifier);
     ImageView xpunchcardsmycardsitempromo = (ImageView) findViewById(R.id.xpunchcardsmycardsitempromo);

     // XCategory.lookup turns the location's category into a resource id that is used directly as
     // the icon's image.
     int category = XCategory.lookup(getContext(), xlocation.getCategory());
     xpunchcardsmycardsitemcategory.setImageResource(category);
     xpunchcardsmycardsitemqualifier.setText(xlocation.getDistance());
     // Boolean.parseBoolean is true only for "true" in any case. Null or any other text hides the
     // promo marker while keeping its layout space.
     xpunchcardsmycardsitempromo.setVisibility(Boolean.parseBoolean(xlocation.getPromo()) ? VISIBLE : INVISIBLE);
     
     XCard xcard = xlocation.getXCard();
     // The location's card then fills the name, address and value/delete views, so one
     // decorate(XLocation) call sets up the whole row.
     decorate(xcard);
    }
   catch(Exception x) { DBG.m(x); }
  }
  
 /* ............................................................................ */
 
 @Override public void decorate(XCategory xcategory)		{}
 @Override public void decorate(XOffer xoffer, boolean grouped)	{}
}
