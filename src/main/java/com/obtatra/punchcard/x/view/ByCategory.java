/*
 * List view that walks three levels on one ListView by swapping adapters: categories, then the
 * subcategories of the picked category, then the locations in the picked subcategory. A tap on a
 * row moves one level down, and property 56 moves one level up. Properties 300, 400 (value 4) and
 * 1103 reset the list to the category level. The chosen category and subcategory ids live in
 * Controller under 1100 and 1101, and the location fetch reads them back from there. Category data
 * comes from ByCategoryFetcherAsyncTask, whose shared freshness decides whether attaching starts a
 * new fetch.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XCard;
import com.obtatra.punchcard.x.XCategory;
import com.obtatra.punchcard.x.XLocation;
import com.obtatra.punchcard.x.XUtil;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class ByCategory extends FourSquareListView implements AdapterView.OnItemClickListener, Receiver {

	/**
	 * Kept for the view's lifetime and refilled in place by each category fetch, so returning to
	 * the top level needs no refetch.
	 */
	private final ByCategoryAdapter bycategoryadapter;
	
	/**
	 * Rebuilt each time a category is chosen, and reused when stepping back from the location
	 * list.
	 */
	private BySubCategoryAdapter bysubcategoryadapter;
	
	/**
	 * Rebuilt on each subcategory tap, and read by select when a location row is tapped.
	 */
	private ByCategorizedFinderAdapter bycategorizedfinderadapter;
	
	// ---------------------------------------------------------------------------------------------
	// LIFECYCLE
	// ---------------------------------------------------------------------------------------------
	
	public ByCategory(final Context context, final AttributeSet attributes) {
		super(context, attributes);	
		this.footer();
		this.bycategoryadapter = new ByCategoryAdapter(this.getContext(), R.layout.xcategoryitem, this);
		this.setAdapter(this.bycategoryadapter);
		this.setOnItemClickListener(this);	
	}
	
	@Override
    protected void onFinishInflate() {
		super.onFinishInflate();
		// Spoiling the shared freshness here means the refresh on first attach starts a fetch
		// unless one is already running.
		ByCategoryFetcherAsyncTask.spoil();
	}
	
	@Override
    protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Controller.instance.register(this);
		// Passing false lets a fresh result or a running fetch suppress a new one.
		this.refresh(false);
	}	
	
	// ---------------------------------------------------------------------------------------------
	// GUI
	// ---------------------------------------------------------------------------------------------
	
	@Override
	public void onItemClick(final AdapterView<?> adapterview, final View view, final int position, final long id) {
		this.select(position);
	}
	
	// ---------------------------------------------------------------------------------------------
	// MODIFICATION
	// ---------------------------------------------------------------------------------------------

	@Override
	public void modified(int property) {
		switch(property) {
		case 1100 :
			this.category();
			break;
		case 1103 :
			this.assume();
			break;
		case 56 :
			this.previous();
			break;
		case 300 :
			this.setAdapter(this.bycategoryadapter);
			Controller.instance.requestSTRING(1101, null);
			Controller.instance.requestSTRING(1100, null);
			break;
		case 400 :			
			// Property 400 resets the list only when its new value is 4; other values, including
			// the 6 that select sets, leave the current level alone.
			if(Controller.queryINT(400) == 4) {
				this.setAdapter(this.bycategoryadapter);
				Controller.instance.requestSTRING(1101, null);
				Controller.instance.requestSTRING(1100, null);
			}
			break;
		default :
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Controller.instance.unregister(this);	
		// Both kinds of fetch this view starts are cancelled when it leaves the window.
		XAsyncTask.cancelAll(ByCategoryFetcherAsyncTask.class);
		XAsyncTask.cancelAll(ByCategorizedFinderAsyncTask.class);
	}	
	
	// ---------------------------------------------------------------------------------------------
	// MODE
	// ---------------------------------------------------------------------------------------------
	
	private void refresh(final boolean newxdata) {
		try {
			// A fetch starts when the data is neither fresh nor being fetched, and is skipped when
			// it is fresh or a fetch is running. newxdata true cancels any running fetch and
			// always starts one.
			boolean newtask = true;				
			final boolean fresh = ByCategoryFetcherAsyncTask.isFresh();	
			final boolean preoccupied = XAsyncTask.preoccupied(ByCategoryFetcherAsyncTask.class);
			if(fresh || preoccupied) {
				newtask = false;
			}
			if(newxdata) {
				XAsyncTask.cancelAll(ByCategoryFetcherAsyncTask.class);
				newtask = true;
			}
			if(newtask) {
				Controller.instance.requestSTRING(1101, null);
				Controller.instance.requestSTRING(1100, null);
				final AsyncTask<Void, ?, Exception> task = new ByCategoryFetcherAsyncTask(this.bycategoryadapter);
				// The task fills bycategoryadapter in place through ByCategoryBinder, so the
				// adapter set in the constructor needs no swap.
				task.execute(null, null);
			}	
		} catch(Exception x) {
			DBG.m(x);
		}		
	}
	
	private void select(final int position) {
		try {
			final Adapter adapter = this.getAdapter();
			// The current adapter tells which level was tapped. The three branches move from
			// categories to subcategories, from subcategories to locations, and from a location to
			// its punch card.
			if(adapter instanceof ByCategoryAdapter) {
				final XCategory xcategory = (XCategory)adapter.getItem(position);
				// The subcategory list is built from the tapped XCategory's own subcategorys, so
				// this step needs no fetch.
				Controller.instance.requestSTRING(1100, xcategory.id);	
				this.bysubcategoryadapter = new BySubCategoryAdapter(this.getContext(), R.layout.xsubcategoryitem, xcategory.subcategorys);
				this.setAdapter(this.bysubcategoryadapter);
			} else if(adapter instanceof BySubCategoryAdapter) {
				final XCategory xsubcategory = (XCategory)adapter.getItem(position);
				// 1101 is set before the task is created because ByCategorizedFinderAsyncTask
				// reads 1100 and 1101 in doInBackground; 1102 takes the subcategory's display
				// name.
				Controller.instance.requestSTRING(1101, xsubcategory.id);	
				Controller.instance.requestSTRING(1102, xsubcategory.getName());	
				this.bycategorizedfinderadapter = new ByCategorizedFinderAdapter(this.getContext(), R.layout.xcategorizedcardsitem, this);
				this.setAdapter(this.bycategorizedfinderadapter);
				// FETCH
				final AsyncTask<Void, ?, Exception> task = new ByCategorizedFinderAsyncTask(this.bycategorizedfinderadapter);
				task.execute(null, null);
			} else if(adapter instanceof ByCategorizedFinderAdapter) {		
				final XLocation xlocation = this.bycategorizedfinderadapter.getItem(position);
				final XCard xcard = xlocation.getXCard();
				XUtil.setPUNCHCARD(xcard);
				Controller.instance.requestINT(400, 6);
				Controller.instance.requestBOOL(406, true);
			}
		} catch(Exception x) {
			DBG.m(x);
		}
	}
	
	private void previous() {
		try {
			final Adapter adapter = this.getAdapter();
			// Going up from subcategories clears both ids, while going up from locations clears
			// only 1101, so the chosen category stays set. At the category level nothing happens.
			if(adapter instanceof BySubCategoryAdapter) {
				this.setAdapter(this.bycategoryadapter);
				Controller.instance.requestSTRING(1101, null);
				Controller.instance.requestSTRING(1100, null);
			} else if(adapter instanceof ByCategorizedFinderAdapter) {
				this.setAdapter(this.bysubcategoryadapter);
				Controller.instance.requestSTRING(1101, null);				
			} 
		} catch(Exception x) {
			DBG.m(x);
		}		
	}
	
	private void category() {
		try {
			final Adapter adapter = this.getAdapter();
			// Acts only while the category list is shown: it looks for the category whose id
			// equals the value under 1100 and opens its subcategories. If no id matches, or 1100
			// is null, the list stays on categories.
			if(adapter instanceof ByCategoryAdapter) {				
				final String category = Controller.querySTRING(1100);
				final int n = adapter.getCount();
				for(int x = 0; x < n; x++) {
					final XCategory xcategory = (XCategory)adapter.getItem(x);
					if(xcategory.id.equals(category)) {
						Controller.instance.requestSTRING(1102, xcategory.getName());	
						this.bysubcategoryadapter = new BySubCategoryAdapter(this.getContext(), R.layout.xsubcategoryitem, xcategory.subcategorys);
						this.setAdapter(this.bysubcategoryadapter);
						break;
					}
				}
			}
		} catch(Exception x) {
			DBG.m(x);
		}
	}
	
	private void assume() {
		try {
			// The list is reset to categories before 1100 is set because category() acts only
			// while ByCategoryAdapter is the current adapter. A null under 1103 is ignored.
			final String category = Controller.querySTRING(1103);
			if(category != null) {
				// RESET
				this.setAdapter(this.bycategoryadapter);
				Controller.instance.requestSTRING(1101, null);
				Controller.instance.requestSTRING(1100, category);
			}
		} catch(Exception x) {
			DBG.m(x);
		}
	}
	
}
