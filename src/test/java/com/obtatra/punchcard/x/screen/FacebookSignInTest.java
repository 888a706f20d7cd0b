/*
 * Signs in with Facebook from the Welcome and Login screens in turn, checking both a good path and
 * a failed one. The first test clears the user token, taps the button showing the Facebook login
 * text and runs the main looper until Home is started, then expects the app to be logged in. The
 * second ends the shared Facebook session and drives the login listener directly, so its follow-up
 * request fails and an alert appears. Phone.reset after each test returns the app's statics to
 * their starting state.
 */
package com.obtatra.punchcard.x.screen;

import static com.obtatra.punchcard.x.screen.Jobs.await;
import static com.obtatra.punchcard.x.screen.Jobs.click;
import static com.obtatra.punchcard.x.screen.Jobs.find;
import static com.obtatra.punchcard.x.screen.Jobs.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.PCApplication;
import com.obtatra.punchcard.x.Phone;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.facebook.FacebookFacade;
import com.obtatra.punchcard.x.facebook.FacebookLoginListener;
import com.obtatra.punchcard.x.facebook.OnFacebookLoginCompleteListener;
import com.obtatra.punchcard.x.view.BusyIndicator;

import jargon.x.android.Controller;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

// Facebook's user is set in stubs/facebook.properties; the punch-card server is its stand-in.
@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {

    @After public void reset() { Phone.reset(); }

    @Test public void welcomeAndLoginSignInWithFacebookToHome() throws Exception {
        for (Class<? extends Screen> screen : new Class[] {Welcome.class, Login.class}) {
            PCApplication.setUserToken(null);
            ActivityController<? extends Screen> controller = Robolectric.buildActivity(screen).setup();

            click(controller.get().getWindow().getDecorView(), R.string.xloginwithfacebook);

            started(controller.get(), Home.class);
            assertTrue(XAPI.isLoggedIn());
            // The flag the Controller holds under 2 must be false after a good sign-in; the
            // failed-sign-in test sets it true beforehand.
            assertFalse(Controller.queryBOOL(2));
            controller.pause();
        }
    }

    @Test public void aFailedSignInLeavesWelcomeAndLoginUsable() throws Exception {
        Facebook session = FacebookFacade.getInstance().getSession();
        for (Class<? extends Screen> screen : new Class[] {Welcome.class, Login.class}) {
            ActivityController<? extends Screen> controller = Robolectric.buildActivity(screen).setup();
            Controller.instance.requestBOOL(2, true);
            // The dialog completes, but "me" fails (the session has ended), answering on the runner's thread.
            session.logout(controller.get());
            // An empty Bundle is passed as the dialog's result; the screen itself is the
            // completion listener, so it must implement OnFacebookLoginCompleteListener or the
            // cast fails.
            new FacebookLoginListener((OnFacebookLoginCompleteListener) controller.get(), new AsyncFacebookRunner(session)).onComplete(new Bundle());

            // The alert is raised from the runner's thread, so the test keeps running the main
            // looper until it shows instead of checking once.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            // Once the alert is dismissed, the busy indicator must be hidden again, which leaves
            // the screen usable.
            assertEquals(View.INVISIBLE, find(controller.get().getWindow().getDecorView(), BusyIndicator.class).getVisibility());
            controller.pause();
        }
    }
}
