/*
 * Builds a vertical list of category rows for the home screen. Attaching registers it with the
 * Controller and starts a HomeCategorysFetcherAsyncTask unless the shared category data is fresh
 * or a fetch is already running. The task calls bind from its worker thread, and bind posts
 * populate to the UI thread. Tapping a row writes Controller properties, ending with 1103 set to
 * the category id. Detaching unregisters and cancels any outstanding fetch.
 */
package com.obtatra.punchcard.x.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XCategory;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

import java.util.List;

public class HomeCategorys extends LinearLayout implements HomeCategorysBinder, View.OnClickListener, Receiver {
	public HomeCategorys(Context context, AttributeSet attributes) {
		super(context, attributes);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Marking the data stale at inflation makes the first attach fetch, unless a fetch is
		// already running.
		HomeCategorysFetcherAsyncTask.spoil();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Controller.instance.register(this);
		refresh(false);
	}

	@Override
	public void bind(final List<XCategory> xcategorys) {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				populate(xcategorys);
			}
		};
		// bind is called from the fetch task's background thread, so the view work is posted to
		// the UI thread.
		post(action);
	}

	@Override
	public void onClick(View view) {
		select(view.getTag());
	}

	@Override
	public void modified(int property) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Controller.instance.unregister(this);
		XAsyncTask.cancelAll(HomeCategorysFetcherAsyncTask.class);
	}

	private void refresh(boolean forced) {
		try {
			boolean fresh = HomeCategorysFetcherAsyncTask.isFresh();
			boolean preoccupied = XAsyncTask.preoccupied(HomeCategorysFetcherAsyncTask.class);
			// Example: fresh data or a running fetch gives needed false. Forced overrides both,
			// after cancelling any running fetch.
			boolean needed = !(fresh || preoccupied);
			if (forced) {
				XAsyncTask.cancelAll(HomeCategorysFetcherAsyncTask.class);
				needed = true;
			}
			if (needed) {
				AsyncTask<Void, Void, Exception> task = new HomeCategorysFetcherAsyncTask(this);
				task.execute(null, null);
			}
		} catch (Exception x) {
			DBG.m(x);
		}
	}

	private void populate(List<XCategory> xcategorys) {
		try {
			// Rows are rebuilt from scratch each time, and an empty list leaves the layout empty.
			removeAllViews();
			Activity activity = (Activity) getContext();
			LayoutInflater inflater = activity.getLayoutInflater();
			for (XCategory xcategory : xcategorys) {
				View view = inflater.inflate(R.layout.xcategoryitem, this, false);
				if (view instanceof Decorable) {
					((Decorable) view).decorate(xcategory);
				}
				view.setOnClickListener(this);
				// The tag carries the category back to onClick, which hands it to select.
				view.setTag(xcategory);
				addView(view);
				// Passing this as root attaches the divider at once, so a divider follows every
				// row, the last one included.
				inflater.inflate(R.layout.xdivider, this);
			}
		} catch (Exception x) {
			DBG.m(x);
		}
	}

	private static void select(Object object) {
		try {
			// Clicks on views tagged with anything else are ignored.
			if (object instanceof XCategory) {
				XCategory xcategory = (XCategory) object;
				// In order, 300 gets 0, 400 gets 5 and 1103 gets the category id. The home buttons
				// read 300 to decide whether they are enabled.
				Controller.instance.requestINT(300, 0);
				Controller.instance.requestINT(400, 5);
				Controller.instance.requestSTRING(1103, xcategory.id);
			}
		} catch (Exception x) {
			DBG.m(x);
		}
	}

}
