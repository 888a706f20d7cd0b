/*
 * List adapter holding XCategory items. It renders each item by inflating the given item layout
 * and, when the inflated view implements Decorable, handing the item to its decorate(XCategory)
 * overload. Items are copied in the constructor, and errors there or while rendering are logged
 * rather than thrown.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obtatra.punchcard.x.XCategory;

import jargon.x.android.DBG;

import java.util.List;

class BySubCategoryAdapter extends ArrayAdapter<XCategory>
{
    private final int itemlayoutid;

    public BySubCategoryAdapter(Context context, int itemlayoutid, List<XCategory> xsubcategorys)
    {
        // The superclass receives the layout id as its default resource, but getView below
        // inflates the layout itself.
        super(context, itemlayoutid);
        this.itemlayoutid = itemlayoutid;
        try
        {
            // A null list throws here and is logged, leaving the adapter empty; items added before
            // a failure stay in the adapter.
            for (XCategory xsubcategory : xsubcategorys) add(xsubcategory);
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup group)
    {
        try
        {
            // Recycled views are reused as they are and only decorated again, so decorate must
            // overwrite every field it sets.
            if (view == null)
            {
                LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(itemlayoutid, group, false);
            }
            // Rows whose root view is not Decorable are returned undecorated.
            if (view instanceof Decorable)
            {
                XCategory xsubcategory = getItem(position);
                Decorable decorable = (Decorable)view;
                decorable.decorate(xsubcategory);
            }
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
        return view;
    }
}
