/*
 * Walks the app from its launcher activity through a first run, a login and a restart, and after
 * each step prints the screens that opened and what the front screen shows. Phone drives the
 * activities. show reads phone.opened from the index kept in seen, so each print lists only the
 * screens opened since the last one. Nothing is asserted.
 */
package com.obtatra.punchcard.x;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.obtatra.punchcard.x.view.LoginPasswordField;
import com.obtatra.punchcard.x.view.LoginUsernameField;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start (README "Start"): runs the app from x.Launch against the stand-in servers and prints
 * each screen that opens and what it shows, as a user goes through it. Not a test: surefire's
 * default includes leave it out; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PCApplication.class)
public class Start {

	private Phone phone;
	/**
	 * Index into phone.opened of the first screen not printed yet; show moves it to the end of the
	 * list.
	 */
	private int seen;

	@Test public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, Launch.class);

		System.out.println("\n==== First run: the app is opened from the launcher");
		phone = new Phone();
		phone.start(launcher);
		show("launched");
		System.out.println("  asks for " + Arrays.toString(shadowOf(phone.front()).getLastRequestedPermission().requestedPermissions));
		// Robolectric records the permission request without answering it, so the test grants the
		// permission on the app and calls the front activity's result callback itself.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		phone.front().onRequestPermissionsResult(1331, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
				new int[] {PackageManager.PERMISSION_GRANTED});
		phone.settle();
		show("the user allows the location");
		ViewPager pager = phone.view(ViewPager.class);
		// Swipes until the pager is on its last page and prints each page on the way; with a
		// single page it doesn't swipe at all.
		while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
			phone.swipe(pager);
			show("the user swipes to the next page");
		}
		phone.tap(app.getString(com.obtatra.punchcard.R.string.xsplashdone));
		show("the user taps the splash's done button");

		System.out.println("\n==== A user who registered before logs in");
		// The number is 555 followed by up to seven digits of the clock, so repeated runs don't
		// reuse a registered number.
		String number = "555" + (System.currentTimeMillis() % 10000000);
		Phone.register(number, "Ann", "Lee");
		// Clearing the stored token logs the user out, so the app has to log in again.
		PCApplication.setUserToken(null);
		System.out.println("(registered " + number + " through XAPI, then logged out)");
		phone.tap(app.getString(com.obtatra.punchcard.R.string.xlogin));
		show("the user taps Log in on Welcome");
		type(phone.view(LoginUsernameField.class), number);
		type(phone.view(LoginPasswordField.class), "secret");
		show("the user types the number and the password");
		phone.tap(app.getString(com.obtatra.punchcard.R.string.xlogin));
		show("the user taps Log in under the fields");

		System.out.println("\n==== The app is closed and opened again: the token is stored");
		phone.close();
		phone = new Phone();
		// The new Phone has its own opened list, so the printing index starts over at 0.
		seen = 0;
		phone.start(launcher);
		show("launched (the location is allowed already)");
	}

	/**
	 * Focuses the field and sets its text, then lets the phone settle before the next step reads
	 * the screen.
	 */
	private void type(EditText field, String text) {
		field.requestFocus();
		field.setText(text);
		phone.settle();
	}

	/**
	 * For example, if opened holds A, B, C and seen is 1, this prints "opens B -> C" and leaves
	 * seen at 3; when nothing new opened, only the step is printed.
	 */
	private void show(String what) {
		StringBuilder path = new StringBuilder();
		for (; seen < phone.opened.size(); seen++) {
			path.append(path.length() == 0 ? "" : " -> ").append(phone.opened.get(seen));
		}
		System.out.println("\n> " + what + (path.length() == 0 ? "" : "; opens " + path));
		System.out.println(phone.describe());
	}
}
