/*
 * Callback through which the fetch task hands fetched locations to the list adapter.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.XLocation;

import java.util.List;

interface NearbyCardsInfoBinder
{
    public void bind(final List<XLocation> locations);
}
