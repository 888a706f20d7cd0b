/*
 * Runs the first-run screens, the shared title bar, the busy indicator and the app's dialogs on a
 * Phone. The tests start intents, tap screens by their label text, swipe pagers and answer dialogs
 * through it, and compare its opened list with simple activity names. Each test gets a new Phone
 * from the @Before method, and shows() matches whole lines in the text that phone.describe()
 * returns. The title test uses a bare Activity instead, switching screens through Controller
 * string 1.
 */
package com.obtatra.punchcard.x.screen;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.Launch;
import com.obtatra.punchcard.x.PCApplication;
import com.obtatra.punchcard.x.Phone;
import com.obtatra.punchcard.x.view.BusyIndicator;

import jargon.x.android.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The screens a new user goes through (Splash, Startup, Welcome, Tutorial), their header and
 * EventHandler's dialogs, with the app run on a Phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PCApplication.class)
public class ScreensTest {

	/**
	 * The Robolectric application, used for string lookups and for granting the location
	 * permission.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private Phone phone;

	/**
	 * A new Phone per test, so opened lists and stacks do not carry over between tests; fine
	 * location is granted before any screen starts.
	 */
	@Before public void phone() {
		phone = new Phone();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	private String text(int id) {
		return app.getString(id);
	}

	/**
	 * Each line must appear as a whole line indented by two spaces. A newline is appended so the
	 * last line also matches, describe() is read again for every line, and on failure the whole
	 * description becomes the assertion message.
	 */
	private void shows(String... lines) {
		for (String line : lines) {
			String screen = phone.describe();
			assertTrue(screen, (screen + "\n").contains("\n  " + line + "\n"));
		}
	}

	@Test public void theSplashPagesWithItsCrumbsThenItsDoneButtonGoesOn() {
		phone.start(new Intent(app, Launch.class));
		// The crumbs put one * at the current page among o's, so page 2 of 3 reads o*o.
		shows("page 1 of 3", "crumbs: *oo");

		phone.swipe(phone.view(ViewPager.class));
		shows("page 2 of 3", "crumbs: o*o");
		phone.swipe(phone.view(ViewPager.class));
		shows("page 3 of 3", "crumbs: oo*");
		phone.tap(text(R.string.xsplashdone));

		// Launch leads through Splash and Startup to Welcome, and finishing the splash clears the
		// first-run flag.
		assertEquals(asList("Launch", "Splash", "Startup", "Welcome"), phone.opened);
		assertFalse(PCApplication.isFirstRun());
	}

	@Test public void theSplashsCloseButtonGoesOnAndLaterRunsPassTheSplash() {
		phone.start(new Intent(app, Launch.class)).tap(text(R.string.xsplashclose));
		assertEquals(asList("Launch", "Splash", "Startup", "Welcome"), phone.opened);

		// After the Phone is closed and its list cleared, the second launch is expected to open
		// the same four screens.
		phone.close();
		phone.opened.clear();
		phone.start(new Intent(app, Launch.class));
		assertEquals(asList("Launch", "Splash", "Startup", "Welcome"), phone.opened);
	}

	@Test public void welcomesButtonsOpenLoginRegisterAndTheTour() {
		phone.start(new Intent(app, Welcome.class));
		phone.tap(text(R.string.xlogin)).tap(text(R.string.xback));
		phone.tap(text(R.string.xregister)).tap(text(R.string.xback));
		phone.tap(text(R.string.xwelcometutorial));

		// Back from Login and from Register returns to Welcome, which the list records again each
		// time, and a single activity remains on the stack at the end.
		assertEquals(asList("Welcome", "Login", "Welcome", "Register", "Welcome", "Tutorial"), phone.opened);
		assertEquals(1, phone.stack());
	}

	@Test public void theTourPagesWithItsCrumbsAndBothItsExitsGoBackToWelcome() {
		phone.start(new Intent(app, Welcome.class)).tap(text(R.string.xwelcometutorial));
		shows("page 1 of 5", "crumbs: *oooo");
		phone.tap(text(R.string.xtutorialclose));

		phone.tap(text(R.string.xwelcometutorial));
		// Four swipes move from page 1 to page 5.
		for (int page = 2; page <= 5; page++) {
			phone.swipe(phone.view(ViewPager.class));
		}
		shows("page 5 of 5", "crumbs: oooo*");
		phone.tap(text(R.string.xtutorialdone));

		// Close on page 1 and Done on page 5 both return to Welcome.
		assertEquals(asList("Welcome", "Tutorial", "Welcome", "Tutorial", "Welcome"), phone.opened);
	}

	@Test public void theTitleNamesEachScreen() {
		// A plain Activity hosts the title layout. Each row holds a screen class and the expected
		// title string id, or null for the logo. Four-element rows put an int key and value
		// between them, requested first, so Home and Offer are checked in several states.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.xtitle);
		Object[][] cases = {
			{Splash.class, null}, {Welcome.class, R.string.xwelcome}, {Login.class, R.string.xlogin},
			{Tutorial.class, null}, {TermsOfService.class, null}, {Settings.class, R.string.xsettings},
			{Receipt.class, R.string.xreceiptheader}, {SpinToWin.class, null},
			{PostTwitter.class, R.string.xtwittershareontwitter}, {PostFacebook.class, R.string.xfacebookshareonfacebook},
			{Offer.class, 77, 1, R.string.xoffermessageheader}, {Offer.class, 77, 3, R.string.xofferprizeheader},
			{Offer.class, 77, 2, R.string.xofferheader}, {Home.class, 300, 1, null}, {Home.class, 900, 0, null},
			{Home.class, 300, 2, R.string.xtitlemyrewards}, {Home.class, 900, 2, R.string.xtitleprizegallery},
			{Register.class, null},
		};
		for (Object[] c : cases) {
			// Only the four-element rows carry a key and a value, and the expected title is always
			// the last element.
			if (c.length > 2) {
				Controller.instance.requestINT((Integer) c[1], (Integer) c[2]);
			}
			Controller.instance.requestSTRING(1, ((Class<?>) c[0]).getName());
			Integer title = (Integer) c[c.length - 1];
			TextView text = (TextView) activity.findViewById(R.id.xtitletext);
			// The actual value is the title text when it is shown, else logo when the logo view is
			// shown, else an empty string.
			assertEquals(c[0] + " " + title, title == null ? "logo" : text(title),
					text.isShown() ? text.getText().toString() : activity.findViewById(R.id.xtitlelogo).isShown() ? "logo" : "");
		}
		// MapItMap takes its title from Controller string 25, which is set before the switch to
		// that screen.
		Controller.instance.requestSTRING(25, "Bean There");
		Controller.instance.requestSTRING(1, MapItMap.class.getName());
		assertEquals("Bean There", ((TextView) activity.findViewById(R.id.xtitletext)).getText().toString());
	}

	@Test public void theBusyIndicatorShowsWhileATaskRuns() {
		phone.start(new Intent(app, Welcome.class));
		BusyIndicator busy = phone.view(BusyIndicator.class);
		assertEquals(View.INVISIBLE, busy.getVisibility());

		// The indicator turns visible as soon as the task is executed, and invisible again after
		// settle().
		new WelcomeAsyncTask().execute();
		assertEquals(View.VISIBLE, busy.getVisibility());
		phone.settle();
		assertEquals(View.INVISIBLE, busy.getVisibility());
	}

	@Test public void warningsTooltipsAndMessagesShowOnTheScreenInFront() {
		phone.start(new Intent(app, Welcome.class)).tap(text(R.string.xlogin));

		// Request 4 with value 1 raises the no-internet alert, and the dialog's base context must
		// be the activity in front.
		Controller.instance.requestINT(4, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertSame(phone.front(), ((ContextWrapper) dialog.getContext()).getBaseContext());
		shows("dialog: " + text(R.string.xalertnointernetbody) + " [" + text(R.string.xok) + "]");
		phone.answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());

		// With value 2, the positive answer opens the system location settings, which the Phone
		// records in its outside list.
		Controller.instance.requestINT(4, 2);
		phone.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, phone.outside.get(0).getAction());

		// Request 5 takes a tooltip string id, and answering its negative button sets Controller
		// boolean 801.
		Controller.instance.requestINT(5, R.string.xtooltip_points);
		shows("dialog: " + text(R.string.xtooltip_points) + " [" + text(R.string.xtooltip_share) + "] [" + text(R.string.xok) + "]");
		phone.answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(Controller.queryBOOL(801));

		// Request 7 shows a message by its string id, with a single OK button.
		Controller.instance.requestINT(7, R.string.xmessageprofilepicturesendingforapproval);
		shows("dialog: " + text(R.string.xmessageprofilepicturesendingforapproval) + " [" + text(R.string.xok) + "]");
	}
}
