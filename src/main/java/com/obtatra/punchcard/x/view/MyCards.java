/*
 * Shows a list of card locations, fetched by MyCardsFetcherAsyncTask into MyCardsAdapter, and
 * reacts to Controller properties while attached. A right fling marks a row's card for removal by
 * storing its id in property 40, and a tap or left fling clears that mark. Property 41 asks for
 * confirmation, and property 42 carries the removal out with MyCardsDeleteAsyncTask, which calls
 * refreshment afterwards for a forced refetch. A row click selects the card and sets properties
 * 400 and 406.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XCard;
import com.obtatra.punchcard.x.XLocation;
import com.obtatra.punchcard.x.XUtil;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class MyCards extends FourSquareListView
						implements 	View.OnTouchListener,
									GestureDetector.OnGestureListener,
		                         	AdapterView.OnItemClickListener,
		                         	Receiver,
		                         	MyCardsRefresher {
	
	/**
	 * Fling thresholds: horizontal travel over 120 pixels, vertical drift under 50 pixels and
	 * horizontal speed over 200 pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	
	private static final int SWIPE_MAX_OFF_PATH = 50;
	
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private final GestureDetector gesturedetector = new GestureDetector(this);

	private final MyCardsAdapter mycardsadapter;

	public MyCards(final Context context,final AttributeSet attributes) {
		super(context,attributes);
		this.footer();
		this.mycardsadapter = new MyCardsAdapter(context,R.layout.xpunchcardsmycardsitem,this);
		this.setAdapter(this.mycardsadapter);
		this.setOnItemClickListener(this);
		this.setOnTouchListener(this);
	}

	@Override public boolean onTouch(final View v,final MotionEvent event) {
		// The detector's result decides whether the list sees the event; onDown returns false, so
		// presses and item clicks still reach the list, while a qualifying fling or a clearing tap
		// is consumed.
		return this.gesturedetector.onTouchEvent(event);
	}

	@Override public boolean onDown(final MotionEvent e) {
		return false;
	}
	
	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		MyCardsFetcherAsyncTask.spoil();
	}
	
	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Controller.instance.register(this);
		this.refresh(false);
	}

	@Override public boolean onFling(final MotionEvent e1,final MotionEvent e2,final float velocityX,final float velocityY) {
		return this.flung(e1, e2, velocityX, velocityY);
	}
	
	@Override public void onLongPress(final MotionEvent e) {
		//	do nothing
	}

	@Override public boolean onScroll(final MotionEvent e1,final MotionEvent e2,final float distanceX,final float distanceY) {
		return false;
	}

	@Override public void onShowPress(final MotionEvent e) {
		//	do nothing
	}

	@Override public boolean onSingleTapUp(final MotionEvent e) {
		// A tap that clears a marked card returns true and is consumed, so it does not also select
		// the row.
		return this.clearremovable();
	}

	@Override public void onItemClick(final AdapterView<?> parent,final View view,final int position,final long id) {
		this.select(position);
	}

	@Override public void modified(final int property) {
		switch (property) {
			case 400:{
				this.punchcards();
				break;
			}
			case 41:{
				this.requestremove();
				break;
			}
			case 42:{
				this.remove();
				break;
			}
			// Properties 405 and 605 only call spoil and start no fetch themselves.
			case 405:{
				MyCardsFetcherAsyncTask.spoil();
				break;
			}
			case 605:{
				MyCardsFetcherAsyncTask.spoil();
				break;
			}
		}
	}
	
	@Override public void refreshment() {
		this.refresh(true);
	}
	
	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Controller.instance.unregister(this);
		XAsyncTask.cancelAll(MyCardsFetcherAsyncTask.class);
	}
	
	/**
	 * Starts the MyCardsFetcher.
	 */
	private void punchcards() {
		final int value = Controller.queryINT(400);
		// Value 0 gives refresh(false) and 1 gives refresh(true); any other value starts nothing.
		switch (value) {
			case 0:
			case 1:{
	            final Runnable action = new Runnable() {
					public void run() {
						MyCards.this.refresh(value == 1);
					}
	            };
	            // Posting defers the refresh to the view's UI thread queue, after the current
	            // property callback returns.
	            this.post(action);
				break;
			}
		}
	}
	
	/**
	 * Confirms the removal which is to be actually processed
	 * in a later callback. 
	 */
	private void requestremove() {
		final String cardid = Controller.querySTRING(40);
		// No dialog appears unless a card is marked; remove() later reads the answer from property
		// 42.
		if (cardid != null) {
			Confirmation.confirmPunchcardsMyCardsRequestRemove(this.getContext(),R.string.xwarning,R.string.xpunchcardsmycardsdeletemessage);
		}
	}
	
	/**
	 * Deletes the marked card if the removal was confirmed.
	 */
	private void remove() {
		final String cardid = Controller.querySTRING(40);
		final boolean remove = Controller.queryBOOL(42);
		// The mark is cleared before deciding, so the redraw in either branch shows no card as
		// marked.
		Controller.instance.requestSTRING(40,null);
		if (remove && cardid != null) {
			this.mycardsadapter.notifyDataSetChanged();
			try {
				// This list is passed as the refresher, so a successful delete triggers
				// refresh(true).
				final XAsyncTask task = new MyCardsDeleteAsyncTask(this,cardid);
				task.execute(new Void[] {null,null});
			} catch (final Exception x) {
				DBG.m(x);
			}
		} else {
			this.mycardsadapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Fetches the cards unless they are fresh or already being fetched;
	 * a forced refresh cancels running fetches and always fetches.
	 */
	private void refresh(final boolean forced) {
		try {
			// Every refresh, forced or not, first drops any card marked for removal.
			Controller.instance.requestSTRING(40,null);
			final boolean fresh = MyCardsFetcherAsyncTask.isFresh();
			final boolean preoccupied = XAsyncTask.preoccupied(MyCardsFetcherAsyncTask.class);
			boolean fetch = !fresh && !preoccupied;
			if (forced) {
				XAsyncTask.cancelAll(MyCardsFetcherAsyncTask.class);
				fetch = true;
			}
			if (fetch) {
				// The query and ziporcity values are read from properties 401 and 402 at the
				// moment of fetching.
				final String query = Controller.querySTRING(401);
				final String ziporcity = Controller.querySTRING(402);
				final AsyncTask<Void,Void,Exception> task = new MyCardsFetcherAsyncTask(this.mycardsadapter,query,ziporcity);
				task.execute(new Void[] {null,null});
			}
		} catch (final Exception x) {
			DBG.m(x);
		}
	}
	
	/**
	 * Handles the fling gesture.
	 */
	private boolean flung(final MotionEvent e1,final MotionEvent e2,final float velocityX,final float velocityY) {
		boolean consumed = false;
		final float e1x = e1.getX();
		final float e1y = e1.getY();
		final float e2x = e2.getX();
		final float e2y = e2.getY(); 
		try {
			final boolean swipingleft = (e2x - e1x) < 0;
			final boolean swipingright = (e2x - e1x) > 0;
			// Example: a fling from 10,300 to 200,320 moves 190 across and 20 down, so with enough
			// speed it counts; 40 across would not.
			final boolean allowableydelta = Math.abs(e1y - e2y) < SWIPE_MAX_OFF_PATH; 
			final boolean minimumxdistance = Math.abs(e2x - e1x) > SWIPE_MIN_DISTANCE;
			final boolean allowablexvelocity = Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY;
			if (allowableydelta && minimumxdistance && allowablexvelocity) {
				final int x = (int)e1x;
				final int y = (int)e1y;
				// The row is taken from where the fling began, not where it ended.
				final int position = this.pointToPosition(x,y);
				if (position != AdapterView.INVALID_POSITION) {
					if (swipingright) {
						final XLocation xlocation = (XLocation)this.getItemAtPosition(position);
						final XCard xcard = xlocation.getXCard();
						// Storing the card id in property 40 marks it; the adapter redraw lets the
						// rows reflect the mark.
						Controller.instance.requestSTRING(40,xcard.id);
						this.mycardsadapter.notifyDataSetChanged();
					} else {
						if (swipingleft) {
							this.clearremovable();
						}
					}
				}
				// A fling passing all three checks is consumed even when it starts outside any
				// row.
				consumed = true;
			}
		} catch (Exception x) {
			DBG.m(x);
		}
		return consumed;
	}
	
	/**
	 * Returns <code>true</code> if the clearable state has
	 * been cleared.
	 */
	private boolean clearremovable() {
		boolean clearing = false;
		final String cardid = Controller.querySTRING(40);
		if (cardid != null) {
			Controller.instance.requestSTRING(40,null);
            final Runnable action = new Runnable() {
				public void run() {
	            	MyCards.this.mycardsadapter.notifyDataSetChanged();
				}
            };
            this.post(action);
			clearing = true;
		}
		return clearing;
	}
	
	
	/**
	 * Selects the punchcard for pitching.
	 */
	private void select(final int position) {
		try {
			final XLocation xlocation = this.mycardsadapter.getItem(position);
			final XCard xcard =  xlocation.getXCard();
			if (xcard != null) {
				XUtil.setPUNCHCARD(xcard);
				// If this reaches modified(400), punchcards() ignores the value 6, so selecting
				// starts no fetch.
				Controller.instance.requestINT(400,6);
				Controller.instance.requestBOOL(406,true);
			}
		} catch (final Exception x) {
			DBG.m(x);
		}
	}
	
}
