/*
 * Receives the category list from HomeCategorysFetcherAsyncTask, on its background thread.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.XCategory;

import java.util.List;

interface HomeCategorysBinder {
	void bind(List<XCategory> xcategorys);
}
