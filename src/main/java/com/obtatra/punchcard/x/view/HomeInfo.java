/*
 * Shows the home header: name, thumbnail and points. Attaching registers with the Controller and
 * runs a HomeInfoFetcherAsyncTask unless its shared data is fresh or a fetch is running. The task
 * calls bind from its worker thread, and bind posts bindings to the UI thread. A change to
 * property 605 or 2258 spoils the data and marks the view dirty, and the next draw then forces a
 * new fetch. Detaching unregisters and cancels outstanding fetches.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.SessionMProxy;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XHome;
import com.sessionm.api.PortalButton;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class HomeInfo extends LinearLayout implements
		HomeInfoBinder, Receiver {

	public HomeInfo(Context context) {
		super(context);
	}

	public HomeInfo(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		PortalButton xcontenthomeportalbutton = (PortalButton) findViewById(R.id.xcontenthomeportalbutton);
		if (xcontenthomeportalbutton != null) {
			// Configured only when the layout contains the portal button.
			xcontenthomeportalbutton.setResourceId(0);
			xcontenthomeportalbutton.setBadgePosition(1);
		}
		HomeInfoFetcherAsyncTask.spoil();
		// collapseable is false in the shown code, so the view starts visible. The fetch task also
		// sets it visible when it ends.
		setVisibility(isInEditMode() || !collapseable ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Controller.instance.register(this);
		refresh(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Refreshing from onDraw puts off the forced fetch until the next frame after a change.
		// Because refresh clears dirty, later draws do not restart it.
		if (dirty) {
			refresh(true);
		}
		super.onDraw(canvas);
	}

	@Override
	public void bind(final XHome xhome, final Bitmap bitmap) {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				bindings(xhome, bitmap);
			}
		};
		post(action);
	}

	@Override
	public void modified(int property) {
		switch (property) {
		case 300:
			int content = Controller.queryINT(300);
			// Only value 1 of property 300 triggers a refresh, and that refresh is not forced.
			if (content == 1) {
				refresh(false);
			}
			break;
		case 605:
			HomeInfoFetcherAsyncTask.spoil();
			dirty = true;
			// postInvalidate schedules the draw that performs the forced refresh.
			postInvalidate();
			break;
		case 2258:
			HomeInfoFetcherAsyncTask.spoil();
			dirty = true;
			postInvalidate();
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Controller.instance.unregister(this);
		XAsyncTask.cancelAll(HomeInfoFetcherAsyncTask.class);
	}
	
	private void refresh(boolean forced) {
		// Cleared before the try, so an exception below cannot leave the view refetching on every
		// draw.
		dirty = false;
		try {
			boolean fresh = HomeInfoFetcherAsyncTask.isFresh();
			boolean preoccupied = XAsyncTask.preoccupied(HomeInfoFetcherAsyncTask.class);
			boolean needed = !(fresh || preoccupied);
			if (forced) {
				XAsyncTask.cancelAll(HomeInfoFetcherAsyncTask.class);
				needed = true;
			}
			if (needed) {
				AsyncTask<Void, Void, Exception> task = new HomeInfoFetcherAsyncTask(this, this);
				task.execute(null, null);
			}
			TextView xcontenthomepoints = (TextView) findViewById(R.id.xcontenthomepoints);
			// The points line is updated on every refresh, even when no fetch starts. It shows the
			// count from SessionMProxy followed by a fixed suffix.
			xcontenthomepoints.setText(SessionMProxy.instance.points() + " mPoints");
		} catch (Exception x) {
			DBG.m(x);
		}
	}

	private boolean dirty;

	private void bindings(XHome xhome, Bitmap bitmap) {
		try {
			// The home name is also published as string property 302 for other receivers.
			Controller.instance.requestSTRING(302, xhome.getName());
			TextView xcontenthomename = (TextView)findViewById(R.id.xcontenthomename);
			View xcontenthomeaddphotoandpoints = findViewById(R.id.xcontenthomeaddphotoandpoints);
			ImageView xcontenthomethumbnail = (ImageView)findViewById(R.id.xcontenthomethumbnail);
			xcontenthomename.setText(xhome.getName());
			// A failed thumbnail download gives a null bitmap, which keeps whatever image is
			// already shown.
			if (bitmap != null) {
				xcontenthomethumbnail.setImageDrawable(new BitmapDrawable(bitmap));
			}
			// Hidden with INVISIBLE, so it still holds its space in the layout.
			xcontenthomeaddphotoandpoints.setVisibility(View.INVISIBLE);
		} catch (Exception x) {
			DBG.m(x);
		}
	}

	private boolean collapseable = false;
}
