/*
 * Callback contract that MyOffersDeleteAsyncTask uses to ask for a refresh.
 */
package com.obtatra.punchcard.x.view;

interface MyOffersRefresher
{
	void refreshment();
}
