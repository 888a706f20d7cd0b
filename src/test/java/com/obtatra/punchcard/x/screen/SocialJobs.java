package com.obtatra.punchcard.x.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obtatra.punchcard.x.EventHandler;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XTwitter;
import com.obtatra.punchcard.x.XUser;
import com.obtatra.punchcard.x.view.RevealingBridgedWebView;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Set;
import java.util.function.Supplier;

import org.robolectric.shadows.ShadowDialog;

/** What the sharing and sign-in job tests do on a screen: find its views, press its buttons, wait for its tasks. */
final class SocialJobs {

    /** The first view of the class in the tree under root. */
    static <T extends View> T find(View root, Class<T> kind) {
        if (kind.isInstance(root))
            return kind.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), kind);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Presses the button under root that shows the text, then runs what it posted to the UI thread. */
    static void click(View root, int text) {
        String label = root.getContext().getString(text);
        if (root instanceof CommandButton && label.contentEquals(((CommandButton) root).getText()))
            root.performClick();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            click(((ViewGroup) root).getChildAt(i), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button that shows the text in the menu (dialog) on screen. */
    static void choose(int text) {
        for (Dialog dialog : new ArrayList<Dialog>(ShadowDialog.getShownDialogs()))
            if (dialog.isShowing())
                click(dialog.getWindow().getDecorView(), text);
    }

    /** Follows a link of the screen's web page, as a tap on it would. */
    static void link(Activity screen, String url) {
        WebView page = find(screen.getWindow().getDecorView(), RevealingBridgedWebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the UI thread until the value is there (neither null nor false): tasks answer through it. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 600; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v))
                return v;
        }
        throw new AssertionError("timed out");
    }

    /** The next screen of the class that the activity starts. */
    static Intent started(final Activity activity, final Class<?> screen) throws InterruptedException {
        return await(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            return (intent != null && screen.getName().equals(intent.getComponent().getClassName())) ? intent : null;
        });
    }

    /** Waits for the threads of the name (such as XTwitter's posts) to end. */
    static void join(String name) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals(name))
                thread.join(20000);
    }

    /** A new user of the punch-card server, signed in. */
    static void signUp() throws Exception {
        XUser user = new XUser();
        user.setNumber("555" + System.nanoTime());
        user.setPassword("secret");
        user.setFirstName("Ann");
        XAPI.pitchRegistration(user);
    }

    /**
     * Controller's receivers last for the process: a test starts and ends with none of the screens and
     * views of earlier tests, only the app's EventHandler, as when the app starts.
     */
    static void forgetScreens() throws Exception {
        Field receivers = Controller.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        ((Set<?>) receivers.get(Controller.instance)).clear();
        Controller.instance.register(EventHandler.instance);
    }

    /** Twitter's session lasts for the process, across tests: a test that signs in starts and ends signed out. */
    static void signOutOfTwitter() throws Exception {
        for (String name : new String[] {"twitter", "requesttoken", "accesstoken"}) {
            Field field = XTwitter.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(XTwitter.instance, null);
        }
    }

    private SocialJobs() {
    }
}
