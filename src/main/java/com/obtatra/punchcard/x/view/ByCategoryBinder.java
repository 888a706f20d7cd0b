/*
 * Receives fetched categories; ByCategoryAdapter implements it to refill the top level.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.XCategory;

import java.util.List;

interface ByCategoryBinder {
	
	void bind(List<XCategory> xcategories);		
	
}
