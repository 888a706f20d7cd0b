/*
 * Checks the punch-card parts of Home through the Jobs helpers: the saved-cards list with its tab
 * count and empty view, the nearby-cards search, and the category browser with its info line and
 * back control. Each test registers a user, requests the same Controller int before starting Home,
 * and opens a part by clicking its command. Tapping a card row is expected to start Card with the
 * card's id in Controller string 20. Expected counts and names come from the backend's card data,
 * such as seven nearby cards and three entries per category level.
 */
package com.obtatra.punchcard.x.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.cmd.PunchcardsByCategory;
import com.obtatra.punchcard.x.cmd.PunchcardsContent;
import com.obtatra.punchcard.x.cmd.PunchcardsMyCardsDelete;
import com.obtatra.punchcard.x.cmd.PunchcardsNearbyCards;
import com.obtatra.punchcard.x.cmd.PunchcardsPreviousCategory;
import com.obtatra.punchcard.x.view.ByCategory;
import com.obtatra.punchcard.x.view.HomeCategorys;
import com.obtatra.punchcard.x.view.MyCards;
import com.obtatra.punchcard.x.view.MyCardsNone;
import com.obtatra.punchcard.x.view.NearbyCards;
import com.obtatra.punchcard.x.view.PreviousByCategory;
import com.obtatra.punchcard.x.view.PunchcardsByCategoryInfo;
import com.obtatra.punchcard.x.view.PunchcardsMyCardsTab;
import com.obtatra.punchcard.x.view.PunchcardsNearbyCardsSearchNearbyField;
import com.obtatra.punchcard.x.view.PunchcardsNearbyCardsZipOrCityField;

import jargon.x.android.Controller;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PunchcardsJobsTest extends Jobs {

    @Test public void myCardsListsTheSavedCardsOpensOneAndDeletesOneAfterAsking() throws Exception {
        // Two cards are saved through XAPI before Home starts, so the list, the tab title and the
        // none view already reflect them when the tab opens.
        register("Ann", "Lee");
        XAPI.pitchSaveCard("c101");
        XAPI.pitchSaveCard("c301");
        Controller.instance.requestINT(300, 1);
        Home home = start(Home.class);
        click(home, PunchcardsContent.class);
        MyCards mycards = find(home, MyCards.class);

        assertEquals(2, mycards.getAdapter().getCount());
        assertEquals("My cards (2)", find(home, PunchcardsMyCardsTab.class).getText().toString());
        assertEquals(View.INVISIBLE, find(home, MyCardsNone.class).getVisibility());
        // Row 1 opens Card for c301, the second card saved, so rows follow the order the cards
        // were saved in.
        tap(mycards, 1);
        assertEquals(Card.class.getName(), next(home));
        assertEquals("c301", Controller.querySTRING(20));

        // A fling on row 0 reveals its delete button. Deletion asks first, the dialog's positive
        // button is clicked directly, and settle() runs before the list and tab counts are read.
        fling(mycards, 0);
        View row = row(mycards, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.xpunchcardsmycardsitemdelete).getVisibility());
        click(row, PunchcardsMyCardsDelete.class);
        assertEquals(home.getString(R.string.xpunchcardsmycardsdeletemessage), message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, mycards.getAdapter().getCount());
        assertEquals("My cards (1)", find(home, PunchcardsMyCardsTab.class).getText().toString());
        // The card removed is c101 from row 0, and the backend keeps only c301.
        assertEquals("c301", XAPI.fetchMyCards(null, null).get(0).getXCard().id);
    }

    @Test public void aUserWithNoCardsSeesTheNoneView() throws Exception {
        register("Ann", "Lee");
        Controller.instance.requestINT(300, 1);
        Home home = start(Home.class);
        click(home, PunchcardsContent.class);

        // With no saved cards the none view shows and the tab title drops its count, reading just
        // My cards.
        assertEquals(View.VISIBLE, find(home, MyCardsNone.class).getVisibility());
        assertEquals("My cards", find(home, PunchcardsMyCardsTab.class).getText().toString());
    }

    @Test public void nearbyCardsBySearchTextAndZipOrCity() throws Exception {
        register("Ann", "Lee");
        Controller.instance.requestINT(300, 1);
        Home home = start(Home.class);
        click(home, PunchcardsNearbyCards.class);
        NearbyCards nearby = find(home, NearbyCards.class);
        // With empty fields the search returns all seven nearby cards. The same
        // PunchcardsNearbyCards command reruns the search after each field is typed into.
        assertEquals(7, nearby.getAdapter().getCount());

        type(home, PunchcardsNearbyCardsSearchNearbyField.class, "coffee");
        click(home, PunchcardsNearbyCards.class);
        assertEquals(2, nearby.getAdapter().getCount());

        // The zip-or-city field must be enabled. Riverton there, with coffee still in the search
        // field, narrows the two results to one, at 400 Oak Ave, which opens card c102.
        assertTrue(find(home, PunchcardsNearbyCardsZipOrCityField.class).isEnabled());
        type(home, PunchcardsNearbyCardsZipOrCityField.class, "Riverton");
        click(home, PunchcardsNearbyCards.class);
        assertEquals(1, nearby.getAdapter().getCount());
        assertEquals("400 Oak Ave Riverton", text(nearby, 0, R.id.xpunchcardsnearbycardsitemaddress));
        tap(nearby, 0);
        assertEquals(Card.class.getName(), next(home));
        assertEquals("c102", Controller.querySTRING(20));
    }

    @Test public void byCategoryFromHomeThenSubcategoryThenCardsAndBack() throws Exception {
        register("Ann", "Lee");
        Controller.instance.requestINT(300, 1);
        Home home = start(Home.class);
        HomeCategorys categorys = find(home, HomeCategorys.class);
        // The first category on Home is clicked as a plain child view, and settle() runs. The
        // by-category list then shows three entries, with the info line naming Food & Drink.
        categorys.getChildAt(0).performClick();
        settle();
        ByCategory bycategory = find(home, ByCategory.class);
        PunchcardsByCategoryInfo info = find(home, PunchcardsByCategoryInfo.class);
        assertEquals(3, bycategory.getAdapter().getCount());
        assertEquals("Food & Drink", info.getText().toString());

        // Picking entry 1 lists its single card, sets the info line to Bakery and shows the
        // previous control.
        tap(bycategory, 1);
        assertEquals(1, bycategory.getAdapter().getCount());
        assertEquals("Rise & Shine Bakery", text(bycategory, 0, R.id.xcategorizedcardsitemname));
        assertEquals("Bakery", info.getText().toString());
        assertEquals(View.VISIBLE, find(home, PreviousByCategory.class).getVisibility());

        // Each back step climbs one level: first to Food & Drink's three entries, then to the top,
        // where the info line is gone.
        click(home, PunchcardsPreviousCategory.class);
        assertEquals(3, bycategory.getAdapter().getCount());
        assertEquals("Food & Drink", info.getText().toString());
        click(home, PunchcardsPreviousCategory.class);
        assertEquals(View.GONE, info.getVisibility());

        // Clicking the tab lists three entries again. Three taps pick a category, then one of its
        // subcategories, then a card, which opens Card for c601.
        click(home, PunchcardsByCategory.class);
        assertEquals(3, bycategory.getAdapter().getCount());
        tap(bycategory, 2);
        tap(bycategory, 0);
        tap(bycategory, 0);
        assertEquals(Card.class.getName(), next(home));
        assertEquals("c601", Controller.querySTRING(20));
    }

    /**
     * Here the browser is opened from its tab, not from Home. Back from a category hides the info
     * line at once, while back from a subcategory first shows its category again, so Books returns
     * to Shopping.
     */
    @Test public void inTheTabBackFromACategoryLeavesNoCrumbAndFromASubcategoryShowsTheCategory() throws Exception {
        register("Ann", "Lee");
        Controller.instance.requestINT(300, 1);
        Home home = start(Home.class);
        click(home, PunchcardsByCategory.class);
        ByCategory bycategory = find(home, ByCategory.class);
        PunchcardsByCategoryInfo info = find(home, PunchcardsByCategoryInfo.class);

        tap(bycategory, 1);
        assertEquals("Shopping", info.getText().toString());
        click(home, PunchcardsPreviousCategory.class);
        assertEquals(View.GONE, info.getVisibility());

        tap(bycategory, 1);
        tap(bycategory, 0);
        assertEquals("Books", info.getText().toString());
        click(home, PunchcardsPreviousCategory.class);
        assertEquals("Shopping", info.getText().toString());
        click(home, PunchcardsPreviousCategory.class);
        assertEquals(View.GONE, info.getVisibility());
    }
}
