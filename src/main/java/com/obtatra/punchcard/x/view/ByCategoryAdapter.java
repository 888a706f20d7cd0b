/*
 * List adapter for the top-level categories. ByCategoryFetcherAsyncTask calls bind from its
 * background thread, and bind posts a runnable that swaps the adapter's contents on the parent
 * view's thread. getView inflates or recycles each row and lets a Decorable row draw its
 * XCategory.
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

class ByCategoryAdapter extends ArrayAdapter<XCategory> implements ByCategoryBinder {
	
	private final int itemlayoutid;	
	private final View parentview;	
		
	public ByCategoryAdapter(final Context context, final int itemlayoutid, final View parentview) {
		super(context, itemlayoutid);		
		this.itemlayoutid = itemlayoutid;	
		this.parentview = parentview;
	}
	
	@Override
	public View getView(final int position, final View convertview, final ViewGroup parent) {
		View view = convertview;
		try {
			if(view == null) {
				final LayoutInflater inflater = ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				view = inflater.inflate(this.itemlayoutid, parent, false);
			}
			if(view instanceof Decorable) {
				final XCategory xcategory = this.getItem(position);
				((Decorable)view).decorate(xcategory);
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
	public void bind(final List<XCategory> xcategorys) {
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					// The old contents are cleared before adding, so each bind replaces the list
					// rather than appending to it, and null entries are skipped.
					ByCategoryAdapter.this.clear();
					for(XCategory x : xcategorys) {
						if(x != null) {
							ByCategoryAdapter.this.add(x);
						}
					}
					ByCategoryAdapter.this.notifyDataSetChanged();
				} catch(Exception x) {
					DBG.m(x);
				}
			}
		};
		// Posting is needed because bind is called from doInBackground, while ArrayAdapter changes
		// and notifyDataSetChanged belong on the UI thread.
		this.parentview.post(r);
	}
	
}
