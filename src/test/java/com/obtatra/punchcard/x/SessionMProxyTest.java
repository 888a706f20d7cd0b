/*
 * Checks that the shared SessionMProxy singleton adds an action's points to the balance and counts
 * a share just once. Before each test the proxy is started with a new Robolectric activity, and
 * after it the proxy is stopped. Every check compares against the balance read at the test's
 * start, so points left over from earlier tests don't affect the result.
 */
package com.obtatra.punchcard.x;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The points of each action are set in stubs/sessionm.properties.
@RunWith(RobolectricTestRunner.class)
public class SessionMProxyTest {

    private final SessionMProxy proxy = SessionMProxy.instance;
    private Activity activity;

    @Before public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        proxy.start(activity);
    }

    @After public void stop() { proxy.stop(activity); }

    @Test public void aLoggedActionAddsItsPointsToTheBalance() {
        int before = proxy.points();

        proxy.logAction(SessionMProxy.SessionM_Action_Profile);

        assertEquals(before + 25, proxy.points());
    }

    @Test public void aShareCountsOnceAndOnlyWhenNotCancelled() {
        int before = proxy.points();

        // One start followed by two completions adds the share's 10 points only once.
        proxy.startShare();
        proxy.completeShare();
        proxy.completeShare();
        assertEquals(before + 10, proxy.points());

        // After a cancel, a completion adds nothing, so the total stays at the starting balance
        // plus 10.
        proxy.startShare();
        proxy.cancelShare();
        proxy.completeShare();
        assertEquals(before + 10, proxy.points());
    }
}
