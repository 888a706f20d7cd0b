/*
 * Checks ad requests, cancellation and location tracking on an Obtatra instance. request() puts
 * the keywords into a Qualifier and sends it with an empty ClientInfo. The handler puts either an
 * Advertisement or a message string into a blocking queue. This lets a test wait up to 20 seconds
 * for the answer from the request's worker thread and then check what kind of answer arrived. The
 * location test drives a shadowed GPS provider and reads the fix back through Locator.
 */
package com.pelreto.obtatra.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests go to the ad server's stand-in (stubs/java/standin/AdServer.java). */
@RunWith(RobolectricTestRunner.class)
public class ObtatraTest {

    private final Obtatra obtatra = Obtatra.newInstance("test-key", "test-secret");
    /**
     * Holds both kinds of answer, so each test casts to the kind it expects; a wrong kind fails
     * the test with a ClassCastException.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
    private final ADRequestHandler handler = new ADRequestHandler() {
        @Override public void onADAvailable(Advertisement ad) { answers.add(ad); }
        @Override public void onADUnAvailable(String msg) { answers.add(msg); }
    };

    private void request(String keywords) {
        Qualifier qualifier = new Qualifier();
        qualifier.keywords = keywords;
        obtatra.requestAD(new ClientInfo(), qualifier, handler);
    }

    @Test public void anAdMatchingTheKeywordsIsAvailable() throws Exception {
        request("coffee");

        // poll returns null after 20 seconds with no answer; the next line then throws a
        // NullPointerException and fails the test.
        Advertisement ad = (Advertisement) answers.poll(20, TimeUnit.SECONDS);
        assertEquals("https://www.adserver.example/ads/coffee", ad.url);
        assertEquals(300, ad.width);
        assertEquals(250, ad.height);
    }

    @Test public void withNoMatchingAdTheServersMessageComesBack() throws Exception {
        request("tractors");

        // When no ad matches, the handler receives the server's message string, here "NO AD FOR
        // tractors".
        assertEquals("NO AD FOR tractors", answers.poll(20, TimeUnit.SECONDS));
    }

    @Test public void cancelADStopsTheRequestInFlight() throws Exception {
        request("coffee");
        obtatra.cancelAD();

        // Finds the request worker by its thread name "ADManagerV1" and waits up to 20 seconds for
        // it to end. Any late callback would land in the queue before the emptiness check. If no
        // such thread is alive, the loop waits for nothing.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("ADManagerV1"))
                thread.join(20000);
        assertTrue(answers.isEmpty());
    }

    @Test public void startLocatingKeepsTheFixForRequestsUntilStopLocating() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled before startLocating, or the manager has nothing to
        // subscribe to.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());

        obtatra.startLocating(app);
        shadowOf(manager).simulateLocation(fix);
        // Location delivery is posted to the main looper, so it must be idled before Locator can
        // see the fix.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(51.5, Locator.getBestLocation().getLatitude(), 0);
        assertEquals(-0.12, Locator.getBestLocation().getLongitude(), 0);

        obtatra.stopLocating();
        // After stopLocating, the manager holds no update listeners at all.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }
}
