/*
 * Takes XTwitter through authorization and tweeting, and checks that a failed access-token step
 * reports an error. login starts an authorization activity for a result; the test runs that
 * activity, follows its page to the callback itself, and hands the result to onTwitterResult. The
 * work finishes on other threads, so the listeners are awaited with latches, and post joins the
 * XTwitter.post thread before the logs are read.
 */
package com.obtatra.punchcard.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obtatra.punchcard.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import twitter4j.TwitterException;

// Twitter's API is its stand-in, by twitter4j.properties.
@RunWith(RobolectricTestRunner.class)
public class XTwitterTest {

    @Test public void aUserAuthorizesTheAppThenTweets() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XTwitter.instance.login(activity);
        ShadowActivity.IntentForResult authorize = null;
        // The authorization screen is started off the test's thread, so the test polls for it for
        // up to about 20 seconds.
        for (int i = 0; i < 200 && authorize == null; i++, Thread.sleep(100))
            authorize = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(XTwitter.REQUESTCODE, authorize.requestCode);

        // The WebView is sent back to the app's callback, as a browser would follow it.
        TwitterAuthentication authentication = Robolectric.buildActivity(TwitterAuthentication.class, authorize.intent).setup().get();
        WebView webview = (WebView) authentication.findViewById(R.id.webview);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webview).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302's Location, which is the app's callback, can be
        // handed to the WebViewClient the way a browser would.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, page.getHeaderField("Location"));
        ShadowActivity result = shadowOf(authentication);
        final CountDownLatch authorized = new CountDownLatch(1);
        XTwitter.instance.onTwitterResult(XTwitter.REQUESTCODE, result.getResultCode(), result.getResultIntent(), new XTwitter.Listener() {
            @Override public void twitterAuthorizationCompleted() { authorized.countDown(); }
            @Override public void twitterCancel() { }
            @Override public void twitterError(int status) { }
        });
        // Authorization completes on another thread; the latch waits up to 20 seconds for the
        // listener.
        assertTrue(authorized.await(20, TimeUnit.SECONDS));
        assertTrue(XTwitter.instance.isLoggedIn());

        // The tweet is taken: only the same text again is refused, as a duplicate.
        ShadowLog.clear();
        // The first post must log nothing under DBG. The second post of the same text logs one
        // error, whose TwitterException carries code 187.
        post("Punched my card at the corner bakery");
        assertEquals(0, ShadowLog.getLogsForTag("DBG").size());
        post("Punched my card at the corner bakery");
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("DBG");
        assertEquals(1, errors.size());
        assertEquals(187, ((TwitterException) errors.get(0).throwable).getErrorCode());
    }

    @Test public void aFailedAccessTokenRequestReportsAnError() throws Exception {
        final CountDownLatch failed = new CountDownLatch(1);
        // An OK result with an empty intent, with no login earlier in this test, must end in
        // twitterError within 20 seconds.
        XTwitter.instance.onTwitterResult(XTwitter.REQUESTCODE, Activity.RESULT_OK, new Intent(), new XTwitter.Listener() {
            @Override public void twitterAuthorizationCompleted() { }
            @Override public void twitterCancel() { }
            @Override public void twitterError(int status) { failed.countDown(); }
        });
        assertTrue(failed.await(20, TimeUnit.SECONDS));
    }

    /**
     * Starts the post, then waits up to 20 seconds on each live thread named XTwitter.post, so
     * anything the post logs is in ShadowLog before the caller checks. A thread that has already
     * ended returns from join at once.
     */
    private static void post(String tweet) throws InterruptedException {
        XTwitter.instance.post(tweet);
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("XTwitter.post"))
                thread.join(20000);
    }
}
