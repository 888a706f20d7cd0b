/*
 * List adapter for the locations shown after a subcategory is chosen. ByCategorizedFinderAsyncTask
 * passes its fetched list to bind from a background thread. bind then posts the replacement to the
 * parent view before touching the adapter.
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

class ByCategorizedFinderAdapter extends ArrayAdapter<XLocation> implements ByCategorizedFinderBinder {
	
	private final int itemlayoutid;	
	private final View parentview;	
		
	public ByCategorizedFinderAdapter(final Context context, final int itemlayoutid, final View parentview) {
		super(context, itemlayoutid);		
		this.itemlayoutid = itemlayoutid;	
		this.parentview = parentview;
	}
	
	@Override
	public View getView(final int position, final View convertview, final ViewGroup parent) {
		View view = convertview;
		try {
			// A recycled row is reused as it is, and only a null convertview causes inflation,
			// with attachToRoot false so the ListView adds the row itself.
			if(view == null) {
				final LayoutInflater inflater = ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				view = inflater.inflate(this.itemlayoutid, parent, false);
			}
			// Rows whose layout root does not implement Decorable are returned undecorated.
			if(view instanceof Decorable) {
				final XLocation xlocation = this.getItem(position);
				((Decorable)view).decorate(xlocation);
			}
		} catch(Exception x) {
			DBG.m(x);
		}
		return view;
	}	
	
	// ---------------------------------------------------------------------------------------------
	// BINDER
	// ---------------------------------------------------------------------------------------------
	
	@Override
	public void bind(final List<XLocation> locations) {
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					ByCategorizedFinderAdapter.this.clear();
					for(XLocation l : locations) {
						if(l != null) {
							ByCategorizedFinderAdapter.this.add(l);
						}
					}
					ByCategorizedFinderAdapter.this.notifyDataSetChanged();
					// The count sent under property 408 is the size of the incoming list, null
					// entries included; a list of 5 with one null shows 4 rows but reports 5.
					Controller.instance.requestINT(408, locations.size());
				} catch(Exception x) {
					DBG.m(x);
				}
			}
		};
		this.parentview.post(r);
	}
	
}
