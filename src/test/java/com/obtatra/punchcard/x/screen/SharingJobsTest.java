/*
 * Shares the app and a card to Twitter, Facebook and email, and opens a card's link, checking the
 * points held by SessionMProxy.instance before and after each share. Unlike the other job tests,
 * it uses Jobs' static helpers without extending Jobs. @After resets the Phone and signs out of
 * Twitter, so no test inherits a previous test's Twitter session. Results of started activities
 * are fed back by hand: each next activity is built from the intent the previous one started.
 */
package com.obtatra.punchcard.x.screen;

import static com.obtatra.punchcard.x.screen.Jobs.answer;
import static com.obtatra.punchcard.x.screen.Jobs.await;
import static com.obtatra.punchcard.x.screen.Jobs.choose;
import static com.obtatra.punchcard.x.screen.Jobs.click;
import static com.obtatra.punchcard.x.screen.Jobs.join;
import static com.obtatra.punchcard.x.screen.Jobs.link;
import static com.obtatra.punchcard.x.screen.Jobs.signOutOfTwitter;
import static com.obtatra.punchcard.x.screen.Jobs.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.android.Facebook;
import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.Phone;
import com.obtatra.punchcard.x.SessionMProxy;
import com.obtatra.punchcard.x.TwitterAuthentication;
import com.obtatra.punchcard.x.facebook.FacebookFacade;

import jargon.x.android.Controller;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import twitter4j.TwitterException;

// Each share counts 10 points (stubs/sessionm.properties); Twitter, Facebook and the punch-card server are stand-ins.
@RunWith(RobolectricTestRunner.class)
public class SharingJobsTest {

    @After public void reset() throws Exception {
        Phone.reset();
        signOutOfTwitter();
    }

    @Test public void theAppIsSharedToTwitterFromHomesPointsTip() throws Exception {
        Phone.register("Ann", "Lee");
        ActivityController<Home> screen = Robolectric.buildActivity(Home.class).setup();
        Home home = screen.get();
        // Points are read before the share, so the check is relative to whatever earlier tests
        // left.
        int points = SessionMProxy.instance.points();
        // The Twitter option is chosen from the share menu that Home's points tip leads to.
        shareMenu(home);
        choose(R.string.xtwittershareontwitter);

        // Twitter's sign-in page sends TwitterAuthentication's web view back to the app (request 111).
        ShadowActivity.IntentForResult authorize = await(() -> shadowOf(home).getNextStartedActivityForResult());
        // TwitterAuthentication is built from the intent Home started for result, and that same
        // intent later routes the result back.
        TwitterAuthentication authentication = Robolectric.buildActivity(TwitterAuthentication.class, authorize.intent).setup().get();
        WebView page = (WebView) authentication.findViewById(R.id.webview);
        // Redirects are turned off so the sign-in response's Location header can be handed to the
        // web view client, as if the page had navigated there.
        HttpURLConnection signin = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        signin.setInstanceFollowRedirects(false);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signin.getHeaderField("Location"));
        // Home receives the authentication's result code and data by hand, and that leads it to
        // start PostTwitter.
        shadowOf(home).receiveResult(authorize.intent, shadowOf(authentication).getResultCode(), shadowOf(authentication).getResultIntent());

        Intent tweet = started(home, PostTwitter.class);
        // Home is paused while PostTwitter runs and resumed after PostTwitter is destroyed, as
        // when one screen sits in front of another.
        screen.pause();
        ActivityController<PostTwitter> post = Robolectric.buildActivity(PostTwitter.class, tweet).setup();
        assertEquals(home.getString(R.string.xsettingssharetext), ((EditText) post.get().findViewById(R.id.tweet)).getText().toString());
        // Logs are cleared first, so the later check sees only this post. join("XTwitter.post") is
        // called before the checks, and no DBG log may carry a TwitterException.
        ShadowLog.clear();
        click(post.get().getWindow().getDecorView(), R.string.xtwitterpost);
        join("XTwitter.post");
        assertTrue(post.get().isFinishing());
        assertFalse(ShadowLog.getLogsForTag("DBG").stream().anyMatch(log -> log.throwable instanceof TwitterException));
        assertEquals(points + 10, SessionMProxy.instance.points());
        post.pause().stop().destroy();
        screen.resume();

        // Signed in, the next share opens PostTwitter at once; its Cancel closes it, posting nothing.
        shareMenu(home);
        choose(R.string.xtwittershareontwitter);
        ActivityController<PostTwitter> again = Robolectric.buildActivity(PostTwitter.class, started(home, PostTwitter.class)).setup();
        click(again.get().getWindow().getDecorView(), R.string.xcancel);
        assertTrue(again.get().isFinishing());
        again.pause().stop().destroy();
        // Cancel posts nothing, so the points stay at the total from the first share.
        assertEquals(points + 10, SessionMProxy.instance.points());
    }

    @Test public void aCardIsSharedToFacebookFromItsPage() throws Exception {
        // Card is built without extras. The link's sharetext parameter, encoded with Uri.encode,
        // becomes the status text, and nanoTime makes that text unique so the feed check cannot
        // match an earlier post.
        Card card = Robolectric.buildActivity(Card.class).setup().get();
        int points = SessionMProxy.instance.points();
        String text = "Collecting punches at the corner bakery " + System.nanoTime();
        link(card, "punchcard://v3/card.share.popupmenu?sharetext=" + Uri.encode(text));
        choose(R.string.xfacebookshareonfacebook);

        ActivityController<PostFacebook> post = Robolectric.buildActivity(PostFacebook.class, started(card, PostFacebook.class)).setup();
        assertEquals(text, ((EditText) post.get().findViewById(R.id.status)).getText().toString());
        click(post.get().getWindow().getDecorView(), R.string.xfacebookpost);
        // The screen finishes before the post shows in the feed, so the session's feed is polled
        // with await.
        assertTrue(post.get().isFinishing());
        Facebook facebook = FacebookFacade.getInstance().getSession();
        await(() -> feed(facebook).contains(text));
        assertEquals(points + 10, SessionMProxy.instance.points());
        post.pause().stop().destroy();
    }

    @Test public void theAppIsSharedByEmailFromSettings() throws Exception {
        Phone.register("Ann", "Lee");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        int points = SessionMProxy.instance.points();
        // The share button is found by its label. Choosing email starts a chooser wrapping a
        // SENDTO intent, and the points rise by 10 without any further step.
        click(settings.getWindow().getDecorView(), R.string.xsettingsshare);
        choose(R.string.xshareemail);

        Intent email = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("\n" + settings.getString(R.string.xsettingssharetext), email.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(points + 10, SessionMProxy.instance.points());
    }

    @Test public void aCardPagesLinkOpensItsScreen() throws Exception {
        Card card = Robolectric.buildActivity(Card.class).setup().get();

        link(card, "punchcard://v3/card.show.map?locationid=7");

        started(card, MapItMap.class);
        assertEquals("7", Controller.querySTRING(74));
    }

    /** Home's points tip, then its Share button: the app's share text and the share menu. */
    private static void shareMenu(Home home) {
        click(home.getWindow().getDecorView(), R.string.xhometooltip);
        answer(AlertDialog.BUTTON_NEGATIVE);
    }

    /**
     * Wraps the request's checked exception in an unchecked one, so feed can be called inside
     * await's lambda.
     */
    private static String feed(Facebook facebook) {
        try {
            return facebook.request("me/feed", new Bundle(), "GET");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
