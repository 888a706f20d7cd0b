/*
 * A ListView base whose getAdapter hands back the adapter that was set rather than the wrapper
 * ListView puts around it. Its footer method keeps one lazily inflated footer view attached at the
 * end of the list.
 */
package com.obtatra.punchcard.x.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.obtatra.punchcard.R;

import jargon.x.android.DBG;

public abstract class FourSquareListView extends ListView {
	private View xfoursquarefooter;

	public FourSquareListView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	public ListAdapter getAdapter() {
		ListAdapter adapter = super.getAdapter();
		// Once a footer is added, ListView wraps the set adapter, so unwrapping returns the
		// adapter that was passed to setAdapter.
		if (adapter instanceof WrapperListAdapter) {
			WrapperListAdapter wrappterlistadapter = (WrapperListAdapter) adapter;
			adapter = wrappterlistadapter.getWrappedAdapter();
		}
		return adapter;
	}

	void footer() {
		try {
			if (xfoursquarefooter == null) {
				Activity activity = (Activity) getContext();
				xfoursquarefooter = activity.getLayoutInflater().inflate(R.layout.xfoursquarefooter, null);
			}
			// Removing before adding keeps repeated calls from stacking copies of the same footer,
			// which is added as non-selectable.
			removeFooterView(xfoursquarefooter);
			addFooterView(xfoursquarefooter, "xfoursquarefooter", false);
		} catch (Exception x) {
			DBG.m(x);
		}
	}
}
