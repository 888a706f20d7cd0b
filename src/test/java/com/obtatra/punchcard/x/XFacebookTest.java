/*
 * Logs a user in through XFacebook, posts a message, then reads that user's feed through
 * FacebookFacade's session until the post appears.
 */
package com.obtatra.punchcard.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.facebook.android.Util;
import com.obtatra.punchcard.x.facebook.FacebookFacade;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Facebook's signed-in user is set in stubs/facebook.properties.
@RunWith(RobolectricTestRunner.class)
public class XFacebookTest {

    @Test public void aSignedInUserPostsToTheFeed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener set the flag. login must call the
        // listener before it returns, because the flag is checked right after.
        final boolean[] authorized = {false};
        XFacebook.instance.login(activity, new XFacebook.Listener() {
            @Override public void facebookAuthorizationCompleted() { authorized[0] = true; }
            @Override public void facebookCancel() { }
            @Override public void facebookError(int errorcode) { }
        });
        assertTrue(authorized[0]);
        assertTrue(XFacebook.instance.isLoggedIn());

        XFacebook.instance.post("Punched my card at the corner bakery");

        // The post goes on a thread of its own; the feed shows it once it is taken.
        Facebook facebook = FacebookFacade.getInstance().getSession();
        JSONArray feed = new JSONArray();
        // Polls up to 200 times, 100 ms apart, so about 20 seconds. The closing quote in the match
        // finds the text at the end of a JSON message string, and the feed's last entry must be
        // the post.
        for (int i = 0; i < 200 && !feed.toString().contains("corner bakery\""); i++, Thread.sleep(100))
            feed = Util.parseJson(facebook.request("me/feed", new Bundle(), "GET")).getJSONArray("data");
        assertEquals("Punched my card at the corner bakery", feed.getJSONObject(feed.length() - 1).getString("message"));
    }
}
