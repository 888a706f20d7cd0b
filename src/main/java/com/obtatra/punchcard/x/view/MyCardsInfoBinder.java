/*
 * Callback contract that receives the list of fetched card locations.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.XLocation;

import java.util.List;

interface MyCardsInfoBinder
{
	void bind(List<XLocation> xlocations);
}
