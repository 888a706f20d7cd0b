package com.obtatra.punchcard.x.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtatra.punchcard.x.PCApplication;
import com.obtatra.punchcard.x.Phone;
import com.obtatra.punchcard.x.XTwitter;
import com.obtatra.punchcard.x.view.RevealingBridgedWebView;

import jargon.x.Command;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.Supplier;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the screen job tests, on the Phone's shared pieces: the app's tasks are counted, settle()
 * waits for them and the main looper, and each test leaves the app's statics as a new process has
 * them. Its static helpers also serve the job tests that run the tasks as Robolectric does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PCApplication.class)
public abstract class Jobs {

    @Before public void countTasks() {
        Phone.countTasks();
    }

    @After public void reset() {
        settle();
        Phone.reset();
        shown = null;
    }

    /** The screen on top, drawn as a frame once its tasks are done. */
    private static Activity shown;

    /** Runs the main looper and the tasks, then draws a frame and runs what that started. */
    static void settle() {
        Phone.idle();
        if (shown != null && !shown.isFinishing()) {
            Phone.draw(shown.getWindow().getDecorView());
            Phone.idle();
        }
    }

    /** Registers a new user, who is then logged in; returns the number. */
    static String register(String first, String last) throws Exception {
        return Phone.register(first, last);
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shown = activity;
        settle();
        return activity;
    }

    /** Clicks the button that the layout binds to the command, in the activity or a dialog. */
    static void click(Activity activity, Class<? extends Command> command) {
        click(activity.getWindow().getDecorView(), command);
    }

    static void click(View root, Class<? extends Command> command) {
        View button = Phone.button(root, command);
        if (button == null)
            throw new AssertionError("no button for " + command.getSimpleName());
        button.performClick();
        settle();
    }

    /** Clicks the button under root that shows the text. */
    static void click(View root, int text) {
        View button = Phone.button(root, root.getContext().getString(text));
        if (button == null)
            throw new AssertionError("no button " + root.getContext().getString(text));
        button.performClick();
        settle();
    }

    /** Clicks the button that shows the text in the menu (dialog) on screen. */
    static void choose(int text) {
        for (Dialog dialog : new ArrayList<Dialog>(ShadowDialog.getShownDialogs()))
            if (dialog.isShowing() && Phone.button(dialog.getWindow().getDecorView(), dialog.getContext().getString(text)) != null) {
                click(dialog.getWindow().getDecorView(), text);
                return;
            }
        throw new AssertionError("no menu with " + text);
    }

    /** Clicks the latest dialog's button (DialogInterface.BUTTON_*). */
    static void answer(int button) {
        Phone.press(button);
        settle();
    }

    /** The first view of the type in the activity. */
    static <V extends View> V find(Activity activity, Class<V> type) {
        return Phone.find(activity.getWindow().getDecorView(), type);
    }

    static <V extends View> V find(View view, Class<V> type) {
        return Phone.find(view, type);
    }

    /** Runs the main looper until the value is there (neither null nor false). */
    static <T> T await(Supplier<T> value) {
        return Phone.await(value);
    }

    /** Types into the field as a user does: focus, then text. */
    static void type(Activity activity, Class<? extends EditText> field, String text) {
        EditText edit = find(activity, field);
        edit.requestFocus();
        edit.setText(text);
    }

    /** Follows the first link of the web view's page whose address holds the text, as a tap does. */
    static void follow(WebView webview, String text) throws Exception {
        String url = shadowOf(webview).getLastLoadedUrl();
        for (Element link : Jsoup.parse(new URL(url), 15000).select("a[href]"))
            if (link.attr("href").contains(text)) {
                shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, link.attr("href"));
                settle();
                return;
            }
        throw new AssertionError("no link " + text + " on " + url);
    }

    /** The latest dialog's view, which holds its buttons. */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A tap on a row. */
    static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        settle();
    }

    /** The row of the position, scrolled to as a user does. */
    static View row(ListView list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            settle();
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A right fling on a row. */
    static void fling(ListView list, int position) {
        View row = row(list, position);
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 200, y, 0));
        settle();
    }

    static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The message of the latest dialog. */
    static String message() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** The next screen the activity started, by class name. */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Follows a link of the screen's web page, as a tap on it would. */
    static void link(Activity screen, String url) {
        WebView page = find(screen, RevealingBridgedWebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        settle();
    }

    /** The next screen of the class that the activity starts, once it has started it. */
    static Intent started(final Activity activity, final Class<?> screen) {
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

    /** Twitter's session lasts for the process, across tests: a test that signs in starts and ends signed out. */
    static void signOutOfTwitter() throws Exception {
        for (String name : new String[] {"twitter", "requesttoken", "accesstoken"}) {
            Field field = XTwitter.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(XTwitter.instance, null);
        }
    }
}
