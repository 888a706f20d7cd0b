/*
 * Drives the Launch activity through Phone, which records each screen it opens by simple name and
 * follows the activities that start or finish. Each test builds a fresh Phone and starts Launch,
 * with or without link extras, then settles. It then checks the opened list, the back stack or the
 * intents sent outside the app. The permission tests answer the location request by calling the
 * activity's result callback directly.
 */
package com.obtatra.punchcard.x;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.view.Page;

import jargon.x.android.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Launch: the location permission, then the splash or a deep link (extras tp and id).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PCApplication.class)
public class LaunchTest {

	private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
	private final Application app = RuntimeEnvironment.getApplication();
	private Phone phone;

	@Before public void phone() {
		// A new Phone clears the app's static maps, receivers and running tasks, so nothing left
		// by an earlier test leaks in.
		phone = new Phone();
	}

	private Intent link(String tp, String id) {
		// Granting the permission first lets Launch go straight to the link, with no permission
		// request to answer.
		shadowOf(app).grantPermissions(FINE);
		return new Intent(app, Launch.class).putExtra("tp", tp).putExtra("id", id);
	}

	private void permission(boolean allowed) {
		phone.start(new Intent(app, Launch.class));
		assertArrayEquals(new String[] {FINE}, shadowOf(phone.front()).getLastRequestedPermission().requestedPermissions);
		if (allowed) {
			// The permission is granted before the callback, so any check made there agrees with
			// the result passed in.
			shadowOf(app).grantPermissions(FINE);
		}
		phone.front().onRequestPermissionsResult(1331, new String[] {FINE},
				new int[] {allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
		// Settling picks up the activity that Launch starts next and drops Launch from the stack
		// once it is finishing.
		phone.settle();
	}

	@Test public void allowingTheLocationGoesOnToTheSplash() {
		permission(true);

		assertEquals(asList("Launch", "Splash"), phone.opened);
		// Only Splash remains open, so Launch finished itself after starting it.
		assertEquals(1, phone.stack());
	}

	@Test public void denyingTheLocationSaysSoThenGoesOnToTheSplash() {
		permission(false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.xalertpermissiondeny), shadowOf(dialog).getMessage());
		assertEquals(asList("Launch"), phone.opened);

		phone.answer(AlertDialog.BUTTON_POSITIVE);

		assertEquals(asList("Launch", "Splash"), phone.opened);
		assertEquals(1, phone.stack());
	}

	@Test public void anOfferLinkOpensTheOfferWithTheMessageId() {
		phone.start(link("A", "m42"));

		assertEquals(asList("Launch", "Offer"), phone.opened);
		assertEquals("m42", phone.front().getIntent().getStringExtra("messageid"));
	}

	@Test public void aLinkToTheServiceOpensItsPageInTheAppUntilClosedOrLeftForHome() {
		String url = "http://files.app.example/help.htm";
		phone.start(link("E", url));

		assertEquals(asList("Launch", "Page"), phone.opened);
		assertEquals(url, shadowOf(phone.view(Page.class)).getLastLoadedUrl());

		phone.tap(app.getString(R.string.xclose));
		// Closing the page leaves no activity, since Launch had already finished.
		assertNull(phone.front());

		phone.start(link("E", url)).tap(app.getString(R.string.xhomescreen));
		// Only the first five entries are checked, because Home goes on to open further screens,
		// such as Welcome.
		assertEquals(asList("Launch", "Page", "Launch", "Page", "Home"), phone.opened.subList(0, 5));
		assertEquals("Welcome", phone.front().getClass().getSimpleName()); // logged out
	}

	@Test public void aPageClosedWhileItsFetchRunsLeavesTheAppNotBusy() {
		String url = "http://files.app.example/help.htm";
		phone.start(link("E", url));
		Controller.instance.requestSTRING(1750, url);
		Phone.draw(phone.front().getWindow().getDecorView()); // the next frame fetches the page

		phone.close();
		// close destroys every activity and then settles, which waits for the counted tasks, so
		// the flag is read after the fetch has ended.
		assertFalse(Controller.queryBOOL(2));
	}

	@Test public void aLinkElsewhereOpensTheBrowser() {
		phone.start(link("E", "https://www.example.org/news"));

		// The browser intent has no component, so Phone puts it in outside instead of opening a
		// screen, and Launch finishes.
		assertEquals(asList("Launch"), phone.opened);
		assertNull(phone.front());
		assertEquals(Intent.ACTION_VIEW, phone.outside.get(0).getAction());
		assertEquals(Uri.parse("https://www.example.org/news"), phone.outside.get(0).getData());
	}
}
