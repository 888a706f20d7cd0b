/*
 * Opens Home for a newly registered user and checks what it shows, how its three buttons switch
 * the content panes, how it reacts with location turned off, and what happens with a replaced
 * token. Each test starts the screen through Jobs, which settles the looper and the app's tasks
 * before any assertion runs.
 */
package com.obtatra.punchcard.x.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.PCApplication;
import com.obtatra.punchcard.x.cmd.HomeContent;
import com.obtatra.punchcard.x.cmd.OffersContent;
import com.obtatra.punchcard.x.cmd.PunchcardsContent;
import com.obtatra.punchcard.x.view.Content;
import com.obtatra.punchcard.x.view.HomeCategorys;
import com.obtatra.punchcard.x.view.HomeHomeButton;
import com.obtatra.punchcard.x.view.HomeOffersButton;
import com.obtatra.punchcard.x.view.HomePunchcardsButton;

import jargon.x.android.Controller;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeJobsTest extends Jobs {

    @Test public void homeShowsTheUserAndTheCategoriesAndItsButtonsSwitchPanes() throws Exception {
        register("Ann", "Lee");
        Controller.instance.requestINT(300, 1);
        Home home = start(Home.class);

        assertEquals("Ann Lee", ((TextView) home.findViewById(R.id.xcontenthomename)).getText().toString());
        assertTrue(((ImageView) home.findViewById(R.id.xcontenthomethumbnail)).getDrawable() instanceof BitmapDrawable);
        // A new user starts with no points, so the text reads 0 mPoints.
        assertEquals("0 mPoints", ((TextView) home.findViewById(R.id.xcontenthomepoints)).getText().toString());
        HomeCategorys categorys = find(home, HomeCategorys.class);
        assertEquals(6, categorys.getChildCount());
        // The first category's name is shown with two leading spaces, and the comparison keeps
        // them.
        assertEquals("  Food & Drink", ((TextView) categorys.getChildAt(0).findViewById(R.id.xcategoryitemname)).getText().toString());

        Content content = find(home, Content.class);
        // Panes by index are 0 for punch cards, 1 for home and 2 for offers. The button of the
        // pane on show is disabled, and going back home enables the offers button again.
        assertEquals(1, content.getDisplayedChild());
        assertFalse(find(home, HomeHomeButton.class).isEnabled());
        click(home, PunchcardsContent.class);
        assertEquals(0, content.getDisplayedChild());
        assertFalse(find(home, HomePunchcardsButton.class).isEnabled());
        click(home, OffersContent.class);
        assertEquals(2, content.getDisplayedChild());
        assertFalse(find(home, HomeOffersButton.class).isEnabled());
        click(home, HomeContent.class);
        assertEquals(1, content.getDisplayedChild());
        assertTrue(find(home, HomeOffersButton.class).isEnabled());
    }

    @Test public void withLocationOffHomeWarnsAndOffersTheSettings() throws Exception {
        register("Ann", "Lee");
        Home home = start(Home.class);
        // Location is switched off only after Home has started and settled; the idle below lets
        // the work Home posted on the main looper run with location off.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);

        // Advances the main looper's clock by 1.5 seconds, running whatever was posted to run
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals(home.getString(R.string.XERROR_LOCATION_NOTENABLED), message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling runs the looper so the settings screen started by the dialog's click is
        // recorded before it is read.
        settle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test public void anExpiredTokenSendsTheUserToWelcome() throws Exception {
        register("Ann", "Lee");
        // Replaces the token registration gave with one that differs on every run, before Home
        // starts.
        PCApplication.setUserToken("expired" + System.nanoTime());
        Controller.instance.requestINT(300, 1);
        Home home = start(Home.class);

        // Home must hand off to Welcome and finish itself rather than stay open.
        assertEquals(Welcome.class.getName(), next(home));
        assertTrue(home.isFinishing());
    }
}
