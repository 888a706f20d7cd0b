/*
 * Adapts card locations to list rows: rows are inflated from one layout or reused, then filled by
 * the row view's own decorate method, and bind replaces the whole content on the owning view's
 * thread.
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

class MyCardsAdapter extends ArrayAdapter<XLocation> implements MyCardsInfoBinder {
	
	private final int itemlayoutid;
	
	private final View parentview;

	public MyCardsAdapter(final Context context,final int itemlayoutid,final View parentview) {
		super(context,itemlayoutid);
		this.itemlayoutid = itemlayoutid;
		this.parentview = parentview;
	}
	
	@Override public View getView(final int position,final View convertview,final ViewGroup parent) {	    
		View view = convertview;
		try {
		    if (view == null) {
				final LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService
					    (Context.LAYOUT_INFLATER_SERVICE);
				// attachToRoot is false because the ListView adds the row itself.
				view = inflater.inflate(this.itemlayoutid,parent,false);
		    }
			// Row views that are not Decorable are returned as inflated, without data.
			if (view instanceof Decorable) {
				final XLocation xlocation = this.getItem(position);
				((Decorable)view).decorate(xlocation);
			}
		} catch (final Exception x) {
			DBG.m(x);
		}
		return view;
	}

	@Override public void bind(final List<XLocation> xlocations) {
        final Runnable action = new Runnable() {
			public void run() {
				try {
					MyCardsAdapter.this.clear();
					for (final XLocation xlocation:xlocations) {
						if (xlocation != null) {    	                
							MyCardsAdapter.this.add(xlocation);
						}
					}
					MyCardsAdapter.this.notifyDataSetChanged(); 
					// Property 43 receives the size of the list passed in, nulls included: three
					// entries with one null show two rows but report 3.
					Controller.instance.requestINT(43,xlocations.size());
				} catch (final Exception x) {
					DBG.m(x);
				}
			}
        };
        // ArrayAdapter changes belong on the UI thread, so the swap is posted to the owning view.
        this.parentview.post(action);
	}
	
}
