/*
 * Category with its own subcategories and an icon number, plus a static lookup that turns a
 * category id into a drawable resource id. lookup finds the icon number in the home screen data
 * from XAPI.fetchHome and builds a drawable name from it. It resolves that name through the
 * Context and caches the resource id per icon number in a static map.
 */
package com.obtatra.punchcard.x;

import android.content.Context;
import android.util.SparseIntArray;

import com.obtatra.punchcard.R;

import jargon.x.android.DBG;

import java.util.LinkedList;
import java.util.List;

public class XCategory {

	/** Cache of all of the icon ids for all categories that are loaded thus far. */
	private static final SparseIntArray map = new SparseIntArray();
	
	public final String id;
	private String name;
	private int iconid;
	public final List<XCategory> subcategorys = new LinkedList<XCategory>();
	
	public XCategory(final String _id) {
		super();
		id = ""+_id;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
	}

	/** Yes this category known its icon id.  
	 */
	public int getIconId() {
		return iconid;
	}
	
	public void setIconId(final int _iconid) {
		iconid = _iconid;
	}
	
	/** Yes this category can do the icon lookup for the the specified category id and context.
	 */
	public static int lookup(final Context c, final String _categoryid) {
		
		// Runs a RESTHome request through XAPI.fetchHome on the calling thread; any failure gives
		// icon number 0.
		final int categoryiconid = XCategory.getCategoryIconId(_categoryid);

		int id = R.drawable.xcategory_0;
		// With a null context nothing is cached and xcategory_0 is returned.
		if (c != null) {
			final int cachedid = map.get(categoryiconid);
			// SparseIntArray.get returns 0 for a missing key, so 0 here means not cached yet.
			if (cachedid == 0) {
				// For icon number 7 this asks for the drawable "xcategory_7"; getIdentifier
				// returns 0 when none exists, and then xcategory_0 is used and cached for 7.
				String resourcename = "xcategory_"+categoryiconid;
				String packagename = c.getPackageName();
				id = c.getResources().getIdentifier(resourcename,"drawable",packagename);
				if (id < 1) {
					id = R.drawable.xcategory_0;
				}
				map.put(categoryiconid,id);
			} else {
				id = cachedid;
			}
		}
		
		return id;
	}

	@Override
	public boolean equals(final Object _that) {
		if (_that instanceof XCategory) {
			final XCategory that = (XCategory)_that;
			return id.equalsIgnoreCase(that.id);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// equals ignores case, so the hash lowercases with a fixed locale to give equal categories
		// equal hashes.
		return id.toLowerCase(java.util.Locale.US).hashCode();
	}

	@Override
	public String toString() {
		return "XCategory<"+id+","+name+">";
	}

	
	//
	// PRIVATE
	//
	
	private static int getCategoryIconId(final String _catid) {
		
		int categoryiconid = 0;

		try {
			final XHome home = XAPI.fetchHome(false);

			// Searches top-level categories and one level of subcategories, comparing ids exactly;
			// the first match wins, and 0 is returned when nothing matches.
			for (XCategory cat:home.categorys) {
				if (cat.id.equals(_catid)) {
					return cat.getIconId();
				}
				
				for (XCategory subcat:cat.subcategorys) {
					if (subcat.id.equals(_catid)) {
						return subcat.getIconId();
					}
				}
			}
			
		} catch (Exception x) {
			DBG.m(x);
		}
		
		return categoryiconid;
	}
	
}
