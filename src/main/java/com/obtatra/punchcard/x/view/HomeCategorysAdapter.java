/*
 * An ArrayAdapter that serves fetched categories to a list. bind replaces its contents on the UI
 * thread of the given parent view, and getView decorates each row with its category.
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

class HomeCategorysAdapter extends ArrayAdapter<XCategory> implements HomeCategorysBinder {
	private final int itemlayoutid;
	private final View parentview;

	public HomeCategorysAdapter(Context context, int itemlayoutid, View parentview) {
		super(context, itemlayoutid);
		this.itemlayoutid = itemlayoutid;
		this.parentview = parentview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			// A recycled row is reused; only a missing one is inflated, and it is not attached to
			// parent.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(itemlayoutid, parent, false);
			}
			// Rows whose layout is not Decorable are returned undecorated.
			if (view instanceof Decorable) {
				XCategory xcategory = getItem(position);
				((Decorable) view).decorate(xcategory);
			}
		} catch (Exception x) {
			DBG.m(x);
		}
		return view;
	}

	@Override
	public void bind(final List<XCategory> xcategorys) {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				try {
					// Runs through parentview.post because the fetch task calls bind from the
					// background. Null categories are dropped, so the count can be smaller than
					// the list size.
					clear();
					for (XCategory xcategory : xcategorys) {
						if (xcategory != null) {
							add(xcategory);
						}
					}
					notifyDataSetChanged();
				} catch (Exception x) {
					DBG.m(x);
				}
			}
		};
		parentview.post(action);
	}
}
