/*
 * Callback contract that receives the offers of a single group.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.XOffer;

import java.util.List;

interface MyOffersGroupBinder
{
	void bind(List<XOffer> xoffers);
}
