/*
 * Drives the offers part of Home end to end through the Jobs helpers. offers() registers a user,
 * requests two Controller ints, starts Home and opens the offers content, and every test here
 * begins from the Home it returns. The tests then check the My offers list and its info line, the
 * previous-offers control, deleting an offer from its own Offer screen or by a swipe, a prize that
 * refuses deletion, and the prize gallery page. The expected counts and names come from the offers
 * the backend serves a freshly registered user, such as five items shown in four rows.
 */
package com.obtatra.punchcard.x.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.cmd.HomeContent;
import com.obtatra.punchcard.x.cmd.OfferClose;
import com.obtatra.punchcard.x.cmd.OfferDelete;
import com.obtatra.punchcard.x.cmd.OffersContent;
import com.obtatra.punchcard.x.cmd.OffersMyOffersDelete;
import com.obtatra.punchcard.x.cmd.OffersPrizeGallery;
import com.obtatra.punchcard.x.cmd.PreviousOffers;
import com.obtatra.punchcard.x.view.MyOffers;
import com.obtatra.punchcard.x.view.OffersMyOffersInfo;
import com.obtatra.punchcard.x.view.PrizeGallery;

import jargon.x.android.Controller;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

public class OffersJobsTest extends Jobs {

    /**
     * Requests the two Controller ints before Home is started, then clicks OffersContent; each
     * test works on the Home returned here.
     */
    private Home offers() throws Exception {
        register("Ann", "Lee");
        Controller.instance.requestINT(300, 1);
        Controller.instance.requestINT(900, 0);
        Home home = start(Home.class);
        click(home, OffersContent.class);
        return home;
    }

    @Test public void myOffersInGroupsOpenOneAndDeleteItOnItsScreen() throws Exception {
        Home home = offers();
        MyOffers myoffers = find(home, MyOffers.class);
        // A fresh user has five items, all new, but the adapter holds only four rows, so at least
        // one row stands for more than one item.
        assertEquals("5 items (5 new)", find(home, OffersMyOffersInfo.class).getText().toString());
        assertEquals(4, myoffers.getAdapter().getCount());

        // Tapping the first row narrows the list to two rows, with the second named Double punch
        // week; PreviousOffers then restores all four rows.
        tap(myoffers, 0);
        assertEquals(2, myoffers.getAdapter().getCount());
        assertEquals("Double punch week", text(myoffers, 1, R.id.xoffersmyoffersitemname));
        click(home, PreviousOffers.class);
        assertEquals(4, myoffers.getAdapter().getCount());

        // Row 1 of the four-row list starts Offer; Robolectric does not launch started activities,
        // so the intent is taken from Home's shadow and the Offer is started with it.
        tap(myoffers, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Offer.class.getName(), intent.getComponent().getClassName());
        Offer offer = start(Offer.class, intent);
        // The offer page is checked by fetching the web view's last loaded URL and looking for the
        // offer's name in the returned page.
        String url = shadowOf(find(offer, com.obtatra.punchcard.x.view.Offer.class)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Pizza night"));
        }
        // Delete asks first; only after the positive answer does the Offer finish, with the list
        // dropping to three rows and the info line to four items.
        click(offer, OfferDelete.class);
        assertEquals(offer.getString(R.string.xoffersmyoffersdeletemessage), message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(offer.isFinishing());
        assertEquals(3, myoffers.getAdapter().getCount());
        assertEquals("4 items (4 new)", find(home, OffersMyOffersInfo.class).getText().toString());

        // Closing an offer, unlike deleting it, finishes the screen while XAPI still reports three
        // offers.
        tap(myoffers, 1);
        offer = start(Offer.class, shadowOf(home).getNextStartedActivity());
        click(offer, OfferClose.class);
        assertTrue(offer.isFinishing());
        assertEquals(3, XAPI.fetchMyOffers().size());
    }

    @Test public void previousOffersStaysHiddenAwayFromTheOffers() throws Exception {
        Home home = offers();
        tap(find(home, MyOffers.class), 0);
        click(home, HomeContent.class);
        // After the list was narrowed and Home switched to HomeContent, this Controller boolean is
        // requested, and the previous-offers view must still stay invisible.
        Controller.instance.requestBOOL(905, true); // as an offer's close does

        assertEquals(View.INVISIBLE, find(home, com.obtatra.punchcard.x.view.PreviousOffers.class).getVisibility());
    }

    @Test public void swipeAnOfferToDeleteItButNotAPrize() throws Exception {
        Home home = offers();
        MyOffers myoffers = find(home, MyOffers.class);

        // Row 3 holds a prize, so its fling shows the prize alert instead of a delete button. Row
        // 2 holds an offer, so its fling reveals the row's delete button, and confirming leaves
        // three rows with the prize moved up to row 2.
        fling(myoffers, 3);
        assertEquals(home.getString(R.string.xprizedeletealert), message());
        fling(myoffers, 2);
        View delete = row(myoffers, 2).findViewById(R.id.xoffersmyoffersitemdelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(delete, OffersMyOffersDelete.class);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, myoffers.getAdapter().getCount());
        assertEquals("Spin-to-win prize: free wash", text(myoffers, 2, R.id.xoffersmyoffersitemname));
    }

    @Test public void thePrizeGalleryPage() throws Exception {
        Home home = offers();

        // The gallery is checked the same way as an offer page: its last loaded URL is fetched and
        // searched for the prize's name.
        click(home, OffersPrizeGallery.class);

        String url = shadowOf(find(home, PrizeGallery.class)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Spin-to-win prize: free wash"));
        }
    }
}
