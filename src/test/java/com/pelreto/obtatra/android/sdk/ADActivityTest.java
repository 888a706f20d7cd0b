package com.pelreto.obtatra.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The ad's page comes from the ad server's stand-in (stubs/java/standin/AdServer.java). */
@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {

    /**
     * The same URL is loaded by the ADActivity and read by link(), so the hrefs the tests follow
     * are the ones the loaded page holds.
     */
    private static final String AD_URL = "https://www.adserver.example/ads/pizza";
    /**
     * JUnit builds a new test object for each test method, so settings such as the loading message
     * start fresh in every test.
     */
    private final Obtatra obtatra = Obtatra.newInstance("test-key", "test-secret");
    /**
     * Null until present() runs; every test calls present() before it touches these three fields.
     */
    private ADActivity activity;
    private WebView web;
    private ViewGroup placeholder;

    /** The activity's theme and meta-data, as the manifest's <activity> element gives them. */
    @Before public void declareADActivity() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = new ActivityInfo();
        info.name = ADActivity.class.getName();
        info.packageName = app.getPackageName();
        info.theme = android.R.style.Theme_Translucent_NoTitleBar;
        info.metaData = new Bundle();
        info.metaData.putString("progress", "bar");
        // addOrUpdateActivity replaces any earlier entry for the class, so each test starts from
        // this theme and meta-data; anActivityDeclaredWithoutMetaDataLoadsTheAd overrides it again
        // before presenting.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
    }

    /** Presents the ad from an activity, as a Screen does, and starts the ADActivity it asks for. */
    private void present() {
        // setup() takes the host through create, start and resume, so it can start activities the
        // way a live screen would.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        obtatra.presentAD(screen, new Advertisement(AD_URL, 320, 480));
        // getNextStartedActivity returns the intent presentAD fired, and building the ADActivity
        // from it gives it whatever presentAD put in that intent.
        activity = Robolectric.buildActivity(ADActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The root layout is the first child of the content frame, with the WebView at index 0 and
        // the placeholder at index 1. Changing that order in ADActivity breaks every test here.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        web = (WebView) root.getChildAt(0);
        placeholder = (ViewGroup) root.getChildAt(1);
    }

    /** The href of the ad page's link to obtatra://v1/<action>. */
    private static String link(String action) throws Exception {
        try (InputStream in = new URL(AD_URL).openStream()) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // page as one token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            Matcher href = Pattern.compile("href=\"(obtatra://v1/" + action + "(\\?[^\"]*)?)\"").matcher(page);
            // The test fails here if the page holds no link for the action.
            assertTrue(href.find());
            return href.group(1);
        }
    }

    private void tapOutsideTheAd() {
        long now = SystemClock.uptimeMillis();
        // A down and an up at pixel (2,2) with the same timestamps make a single tap. The tests
        // rely on that corner lying outside the ad.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, 2, 0));
    }

    @Test public void theAdLoadsUnderItsMessageAndProgressAndCloseMsgShowsItsText() throws Exception {
        // Set before present(), because the placeholder text is read when the activity is created.
        obtatra.setLoadingMessage("Finding your offer");
        present();
        assertEquals(AD_URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("Finding your offer", ((TextView) placeholder.getChildAt(0)).getText().toString());

        shadowOf(web).getWebViewClient().onPageStarted(web, AD_URL, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        // A progress of 40 reported by the chrome client shows up directly on the placeholder's
        // ProgressBar, its second child.
        assertEquals(40, ((ProgressBar) placeholder.getChildAt(1)).getProgress());
        shadowOf(web).getWebViewClient().onPageFinished(web, AD_URL);
        // Once the page finishes loading, the placeholder is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, placeholder.getVisibility());

        // Following the close-msg link shows a toast whose text comes from the link on the page,
        // and it also finishes the activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("close-msg"));
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("A free slice with any pizza is in your offers", toast.getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test public void theCloseLinkClosesAndIsNotLoaded() throws Exception {
        present();

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("close")));
        assertTrue(activity.isFinishing());
    }

    @Test public void anActivityDeclaredWithoutMetaDataLoadsTheAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reads back the entry that @Before registered and clears its meta-data, so ADActivity
        // must cope with a null meta-data bundle.
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, ADActivity.class), 0);
        info.metaData = null;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        present();

        assertEquals(AD_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test public void aTapOutsideTheAdClosesItOnlyAfter3Seconds() {
        present();
        shadowOf(web).getWebViewClient().onPageStarted(web, AD_URL, null);
        // The page is reported as fully loaded before any tap, so only the 3-second rule decides
        // whether a tap closes the ad.
        shadowOf(web).getWebViewClient().onPageFinished(web, AD_URL);

        tapOutsideTheAd();
        assertFalse(activity.isFinishing());
        // idleFor moves the main looper clock 3001 ms forward, just past three seconds, and runs
        // anything posted for that time.
        shadowOf(Looper.getMainLooper()).idleFor(3001, TimeUnit.MILLISECONDS);
        tapOutsideTheAd();
        assertTrue(activity.isFinishing());
    }

    @Test public void aLoadingMessageOver128CharactersIsCutWithAnEllipsis() {
        StringBuilder message = new StringBuilder();
        // Each append adds 9 characters, so the loop stops after 23 appends at 207 characters,
        // well over the 128-character limit.
        while (message.length() < 200)
            message.append("Loading. ");
        obtatra.setLoadingMessage(message.toString());
        present();

        String shown = ((TextView) placeholder.getChildAt(0)).getText().toString();
        // The text shown is the first 128 characters plus "...", so 131 characters in all.
        assertEquals(message.substring(0, 128) + "...", shown);
    }
}
