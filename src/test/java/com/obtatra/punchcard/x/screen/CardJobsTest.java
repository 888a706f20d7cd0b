/*
 * Drives the card screen for location 301 through its web page. The test checks the page's address
 * and content, then follows the share link three times to save the card, share it by email and
 * open the map, and finally closes the card. A second test replaces the user token before saving
 * and expects the login alert. Every step goes through helpers inherited from Jobs, which settle
 * the looper and the tasks after each click or link, so each assertion sees a finished result.
 */
package com.obtatra.punchcard.x.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.Overlay;
import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.PCApplication;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.cmd.CardClose;
import com.obtatra.punchcard.x.cmd.MapItBack;
import com.obtatra.punchcard.x.cmd.SaveMyCard;
import com.obtatra.punchcard.x.cmd.SeeMap;
import com.obtatra.punchcard.x.cmd.ShareViaEmail;
import com.obtatra.punchcard.x.view.MapIt;

import jargon.x.android.Controller;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CardJobsTest extends Jobs {

    @Test public void theCardsPageSaveMyCardSeeMapEmailAndClose() throws Exception {
        register("Ann", "Lee");
        Card card = start(Card.class, new Intent().putExtra("locationid", "301"));
        com.obtatra.punchcard.x.view.Card page = find(card, com.obtatra.punchcard.x.view.Card.class);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page must be exactly the address the Controller returns for 21; fetching it over the
        // network then shows the merchant's name is in the served page.
        assertEquals(Controller.querySTRING(21), url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Slice of Life"));
        }

        // The menu is opened again before every choice; after saving, the test checks that the
        // menu has closed.
        follow(page, "card.share.popupmenu");
        click(dialog(), SaveMyCard.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The saved card's id is the location id with a c prefix, so 301 becomes c301, and it must
        // be the first of the user's cards.
        assertEquals("c301", XAPI.fetchMyCards(null, null).get(0).getXCard().id);

        follow(page, "card.share.popupmenu");
        click(dialog(), ShareViaEmail.class);
        // The started Intent carries the email Intent inside EXTRA_INTENT, so the test unwraps it
        // before checking its action and body.
        Intent email = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("\nI'm collecting punches at Slice of Life", email.getStringExtra(Intent.EXTRA_TEXT));

        follow(page, "card.share.popupmenu");
        click(dialog(), SeeMap.class);
        Intent map = shadowOf(card).getNextStartedActivity();
        assertEquals(MapItMap.class.getName(), map.getComponent().getClassName());
        MapItMap mapitmap = start(MapItMap.class, map);
        ItemizedOverlay<?> merchant = null;
        // Keeps the last ItemizedOverlay among the map's overlays; if there is none, merchant
        // stays null and the next assertion fails with a NullPointerException.
        for (Overlay overlay : find(mapitmap, MapIt.class).getOverlays())
            if (overlay instanceof ItemizedOverlay)
                merchant = (ItemizedOverlay<?>) overlay;
        assertEquals("Slice of Life", merchant.getItem(0).getTitle());
        assertEquals("77 Elm St Chatham", merchant.getItem(0).getSnippet());
        MapIt mapit = find(mapitmap, MapIt.class);
        mapit.modified(28); // drawn again, as on a new selection
        assertEquals(2, mapit.getOverlays().size()); // one own location and one merchant
        GeoPoint centre = mapit.getProjection().fromPixels(mapit.getWidth() / 2, mapit.getHeight() / 2);
        // Only the longitude is compared, between the merchant's point and the point under the
        // view's centre pixel.
        assertEquals(merchant.getItem(0).getPoint().getLongitudeE6(), centre.getLongitudeE6()); // no fix yet: not 0,0
        click(mapitmap, MapItBack.class);
        assertTrue(mapitmap.isFinishing());

        click(card, CardClose.class);
        assertTrue(card.isFinishing());
    }

    @Test public void savingWithAnExpiredTokenAsksToLogIn() throws Exception {
        register("Ann", "Lee");
        Card card = start(Card.class, new Intent().putExtra("locationid", "301"));
        // The nanoTime suffix makes a token that differs on every run and replaces the one
        // registration stored.
        PCApplication.setUserToken("expired" + System.nanoTime());
        Controller.instance.requestSTRING(2000, null);

        follow(find(card, com.obtatra.punchcard.x.view.Card.class), "card.share.popupmenu");
        click(dialog(), SaveMyCard.class);

        assertEquals(card.getString(R.string.XERROR_NEEDS_LOGIN), message());
    }
}
