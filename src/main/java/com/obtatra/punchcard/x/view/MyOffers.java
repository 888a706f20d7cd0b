/*
 * List of the user's offers that fetches them through MyOffersFetcherAsyncTask and shows one row
 * per group with MyOffersAdapter. Selecting a row with more than one offer drills into it by
 * swapping in a MyOffersGroupAdapter. Shared state lives in the Controller: string 53 holds the
 * offer id marked removable, and boolean 901 is true while a group adapter is shown. A right fling
 * marks a row removable, and a left fling or a tap clears the mark. Removal runs
 * MyOffersDeleteAsyncTask, which calls refreshment when it finishes.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XOffer;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class MyOffers extends ListView implements View.OnTouchListener,GestureDetector.OnGestureListener,AdapterView.OnItemClickListener,Receiver,MyOffersRefresher
{
	/**
	 * Fling limits compared against MotionEvent coordinates and GestureDetector velocity:
	 * horizontal travel must exceed 120, vertical drift must stay under 50, and horizontal speed
	 * must exceed 200.
	 */
	private static final int SWIPE_MIN_DISTANCE=120;
	private static final int SWIPE_MAX_OFF_PATH=50;
	private static final int SWIPE_THRESHOLD_VELOCITY=200;
			
	private final GestureDetector gesturedetector=new GestureDetector(this);
	private final MyOffersAdapter myoffersadapter;
	
	public MyOffers(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		// The top-level adapter is kept for the view's lifetime, so previous can restore it after
		// a group adapter has replaced it.
		myoffersadapter=new MyOffersAdapter(context,R.layout.xoffersmyoffersitem,this);
		setAdapter(myoffersadapter);
		setOnItemClickListener(this);
		setOnTouchListener(this);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Spoiling the shared freshness makes the first attach fetch even if another instance
		// fetched recently.
		MyOffersFetcherAsyncTask.spoil();
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		Controller.instance.register(this);
		refresh(false);
	}
	
	@Override
	public boolean onTouch(View view,MotionEvent event)
	{return gesturedetector.onTouchEvent(event);}
	
	@Override
	public boolean onDown(MotionEvent e)
	{return false;}
	
	@Override
	public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY)
	{return flung(e1,e2,velocityX,velocityY);}
	
	@Override
	public void onLongPress(MotionEvent e)
	{}
	
	@Override
	public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY)
	{return false;}
	
	@Override
	public void onShowPress(MotionEvent e)
	{}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{return clearremovable();}
	
	@Override
	public void onItemClick(AdapterView<?> parent,View view,int position,long id)
	{select(position);}
	
	@Override
	public void modified(int id)
	{
		switch(id)
		{
			case 54:
			{
				requestremove();
				break;
			}
			case 55:
			{
				remove();
				break;
			}
			case 900:
			{
				offers();
				break;
			}
			case 902:
			{
				previous();
				break;
			}
			case 905:
			{
				refresh(true);
				break;
			}
		}
	}
	
	@Override
	public void refreshment()
	{refresh(true);}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		Controller.instance.unregister(this);
		XAsyncTask.cancelAll(MyOffersFetcherAsyncTask.class);
	}
	
	private void offers()
	{
		// Only values 0 and 1 act: 1 forces a refresh and 0 refreshes only when stale, while any
		// other value is ignored. The refresh is posted to the view's queue instead of running
		// inside the Controller callback.
		final int value=Controller.queryINT(900);
		switch(value)
		{
			case 0:
			case 1:
			{
				final Runnable r=new Runnable()
				{
					public void run()
					{refresh(value==1);}
				};
				post(r);
				break;
			}
		}
	}
	
	private void previous()
	{
		try
		{
			final ListAdapter adapter=getAdapter();
			if(adapter instanceof MyOffersGroupAdapter)
			{
				setAdapter(myoffersadapter);
				Controller.instance.requestBOOL(901,false);
			}
			else
			;
		}
		catch(Exception x)
		{DBG.m(x);}
	}
	
	private void requestremove()
	{
		final String offerid=Controller.querySTRING(53);
		if(offerid!=null)
			Confirmation.confirmOffersMyOffersRequestRemove(getContext(),R.string.xwarning,R.string.xoffersmyoffersdeletemessage);
	}
	
	private void remove()
	{
		// Both the marked id and boolean 55 are read before the mark is cleared, since clearing
		// first would lose the id. The list is redrawn in either branch, and deletion runs only
		// when the flag is true and an id was marked.
		final String offerid=Controller.querySTRING(53);
		final boolean removable=Controller.queryBOOL(55);
		Controller.instance.requestSTRING(53,null);
		if(removable&&offerid!=null)
		{
			notifyDataSetsChanged();
			final XAsyncTask xasynctask=new MyOffersDeleteAsyncTask(this,offerid);
			xasynctask.execute(null,(Void)null);
		}
		else
		notifyDataSetsChanged();
	}
	
	private void refresh(boolean forced)
	{
		try
		{
			Controller.instance.requestSTRING(53,null);
			// Runs when the data is neither fresh nor being fetched. A forced call always runs,
			// after cancelling any ongoing fetch. For example, fresh with forced false gives no
			// fetch, while fresh with forced true cancels and fetches.
			final boolean fresh=MyOffersFetcherAsyncTask.isFresh();
			final boolean ongoing=XAsyncTask.preoccupied(MyOffersFetcherAsyncTask.class);
			boolean run;
			if(fresh||ongoing)
				run=false;
			else
			run=true;
			if(forced)
			{
				XAsyncTask.cancelAll(MyOffersFetcherAsyncTask.class);
				run=true;
			}
			else
			;
			if(run)
			{
				final AsyncTask<Void,Void,Exception> asyncTask=new MyOffersFetcherAsyncTask(myoffersadapter);
				asyncTask.execute(null,(Void)null);
			}
			else
			;
		}
		catch(Exception x)
		{DBG.m(x);}
	}
	
	/**
	 * Example: start (300,400), end (100,420) and velocityX -900 give a delta of -200 and a drift
	 * of 20, so this is a left fling that clears the mark. The row is taken from the start point.
	 * A fling starting outside every row is still accepted but does nothing. Returns whether the
	 * fling was accepted.
	 */
	private boolean flung(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY)
	{
		boolean flung=false;
		try
		{
			final float e1x=e1.getX();
			final float e1y=e1.getY();
			final float e2x=e2.getX();
			final float e2y=e2.getY();
			final float adeltax=e2x-e1x;
			final boolean leftflung=(adeltax<0f);
			final boolean rightflung=adeltax>0f;
			final boolean allowableydelta=Math.abs(e1y-e2y)<SWIPE_MAX_OFF_PATH;
			final boolean minimumxdistance=Math.abs(adeltax)>SWIPE_MIN_DISTANCE;
			final boolean allowablexvelocity=Math.abs(velocityX)>SWIPE_THRESHOLD_VELOCITY;
			if(allowableydelta&&minimumxdistance&&allowablexvelocity)
			{
				final int startx=(int)e1x;
				final int starty=(int)e1y;
				final int position=pointToPosition(startx,starty);
				if(position==INVALID_POSITION)
				{
					//do nothing
				}
				else
				if(rightflung)
				{
					final XOffer xoffer=(XOffer)getItemAtPosition(position);
					final int type=xoffer.getType();
					// Types 1 and 2 can be marked removable, type 3 only raises an alert, and
					// other types do nothing.
					switch(type)
					{
						case 1:
						case 2:
						{
							makeremovable(xoffer);
							break;
						}
						case 3:
						{
							prizedeletealert();
							break;
						}
					}
				}
				else
				if(leftflung)
				{
					clearremovable();
				}
				else
				;
				flung=true;
			}
			else
			;
		}
		catch(Exception x)
		{DBG.m(x);}
		return flung;
	}
	
	/**
	 * Inside an open group any offer can be marked. At top level only a row whose group holds at
	 * most one offer can be marked, so a whole group is never marked from its summary row.
	 */
	private void makeremovable(XOffer xoffer)
	{
		try
		{
			@SuppressWarnings("unchecked")
			final ArrayAdapter<XOffer> adapter=(ArrayAdapter<XOffer>)getAdapter();
			final boolean removableadapter;
			if(adapter instanceof MyOffersGroupAdapter)
				removableadapter=true;
			else
			if(xoffer.getCount()<=1)
				removableadapter=true;
			else
			removableadapter=false;
			if(removableadapter)
			{
				Controller.instance.requestSTRING(53,xoffer.id);
				notifyDataSetsChanged();
			}
			else
			;
		}
		catch(Exception x)
		{DBG.m(x);}
	}
	
	/**
	 * Returns true only when a mark existed. The redraw is posted so it runs after the current
	 * gesture handling.
	 */
	private boolean clearremovable()
	{
		boolean cleared=false;
		final String offerid=Controller.querySTRING(53);
		if(offerid!=null)
		{
			Controller.instance.requestSTRING(53,null);
			final Runnable r=new Runnable()
			{
				@Override
				public void run()
				{notifyDataSetsChanged();}
			};
			post(r);
			cleared=true;
		}
		else
		;
		return cleared;
	}
	
	private static void prizedeletealert()
	{
		Controller.instance.requestINT(7,R.string.xprizedeletealert);
	}
	
	/**
	 * Refreshes the kept top-level adapter and, when it differs, the adapter currently set, so a
	 * mark change shows in whichever list is visible.
	 */
	private void notifyDataSetsChanged()
	{
		try
		{
			if(myoffersadapter!=null)
				myoffersadapter.notifyDataSetChanged();
			else
			;
			@SuppressWarnings("unchecked")
			final ArrayAdapter<XOffer> adapter=(ArrayAdapter<XOffer>)getAdapter();
			if(adapter!=null&&adapter!=myoffersadapter)
				adapter.notifyDataSetChanged();
			else
			;
		}
		catch(Exception x)
		{DBG.m(x);}
	}
	
	/**
	 * In an open group, or at top level for a row whose count is 1 or less, the offer is opened:
	 * its id goes to 51, its type to 77 and its URL to 52, then 900 is set to 4 and 908 to true. A
	 * top-level row with a count above 1 instead swaps in that group's adapter and sets 901.
	 */
	private void select(int position)
	{
		try
		{
			@SuppressWarnings("unchecked")
			final ArrayAdapter<XOffer> adapter=(ArrayAdapter<XOffer>)getAdapter();
			final XOffer xoffer=adapter.getItem(position);
			if(adapter instanceof MyOffersGroupAdapter)
			{
				Controller.instance.requestSTRING(51,xoffer.id);
				Controller.instance.requestINT(77,xoffer.getType());
				Controller.instance.requestSTRING(52,xoffer.getURL());
				Controller.instance.requestINT(900,4);
				Controller.instance.requestBOOL(908,true);
			}
			else
			if(xoffer.getCount()>1)
			{
				//group
				final ArrayAdapter<XOffer> groupadapter=myoffersadapter.createGroupAdapter(getContext(),position);
				setAdapter(groupadapter);
				Controller.instance.requestBOOL(901,true);
			}
			else
			{
				//single
				Controller.instance.requestSTRING(51,xoffer.id);
				Controller.instance.requestINT(77,xoffer.getType());
				Controller.instance.requestSTRING(52,xoffer.getURL());
				Controller.instance.requestINT(900,4);
				Controller.instance.requestBOOL(908,true);
			}
		}
		catch(Exception x)
		{DBG.m(x);}
	}
}
