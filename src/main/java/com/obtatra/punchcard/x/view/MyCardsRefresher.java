/*
 * Callback contract used to ask the implementer to refresh its cards.
 */
package com.obtatra.punchcard.x.view;

interface MyCardsRefresher
{
	void refreshment();
}
