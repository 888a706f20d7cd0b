/*
 * Holds the rows of the nearby-cards list. getView reuses a recycled row or inflates the item
 * layout, then passes the row's XLocation to it if the row implements Decorable. bind is called by
 * the fetch task, which may be off the UI thread, so it posts its work to the parent view. The
 * posted work replaces the contents, skips null entries and publishes the list size as property
 * 407, which NearbyCardsNone watches.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obtatra.punchcard.x.XLocation;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

import java.util.List;

class NearbyCardsAdapter extends ArrayAdapter<XLocation> implements NearbyCardsInfoBinder
{
    /**
     * The row layout to inflate; the same id is also handed to the ArrayAdapter superclass.
     */
    private final int itemlayoutid;
    private final View parentview;
    
    public NearbyCardsAdapter(Context context, int itemlayoutid, View parentview)
    {
        super(context, itemlayoutid);
        
        this.itemlayoutid = itemlayoutid;
        this.parentview = parentview;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        
        try
        {
            if (view == null)
            {
                LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // attachToRoot is false because the list itself adds the returned row; the parent
                // is passed only for layout parameters.
                view = inflater.inflate(itemlayoutid, parent, false);
            }

            // Rows whose class does not implement Decorable are returned without any data.
            if (view instanceof Decorable)
            {
                XLocation xlocation = getItem(position);
                ((Decorable)view).decorate(xlocation);
            }
        }
        catch (Exception x)
        {
            // After an exception the row is returned as far as it got, which can be null if
            // inflation failed.
            DBG.m(x);
        }
        
        return view;
    }

    //
    // NearbyCardsInfoBinder Implementation.
    //
    
    @Override
    public void bind(final List<XLocation> locations)
    {
        Runnable action = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Updating the list needs to happen in the context of the UI thread.
                    clear();
                    for (XLocation location : locations)
                    {
                        // Null entries in the fetched list are skipped, so they produce no row.
                        if (location != null)
                        {
                            add(location);
                        }
                    }
                    notifyDataSetChanged();
                    // The size counts null entries too; for example, three locations with one null
                    // give two rows and 407 = 3.
                    Controller.instance.requestINT(407, locations.size());
                }
                catch (Exception x)
                {
                    DBG.m(x);
                }
            }
        };
        // This is posted because the caller runs in doInBackground, and clear, add and
        // notifyDataSetChanged must run on the UI thread.
        parentview.post(action);
    }
}
