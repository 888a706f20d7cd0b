/*
 * Receives fetched locations; ByCategorizedFinderAdapter implements it to refill its rows.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.XLocation;

import java.util.List;

interface ByCategorizedFinderBinder {
	
	void bind(List<XLocation> locations);		
	
}
