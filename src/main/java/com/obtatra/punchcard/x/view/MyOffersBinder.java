/*
 * Callback contract that receives fetched offers as a list of groups.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.XOffer;

import java.util.List;

@SuppressWarnings({"rawtypes"})
interface MyOffersBinder
{
	void bind(List<List<XOffer>> xoffers);
}
