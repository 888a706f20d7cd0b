package com.obtatra.punchcard.x.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtatra.punchcard.x.PCApplication;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XUser;

import jargon.x.Command;
import jargon.x.android.CommandButton;
import jargon.x.android.CommandButtonImageView;
import jargon.x.android.Controller;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the screen job tests: the app's tasks run on counted worker threads, settle() waits for
 * them and the main looper, and each test leaves the Controller with no receivers of its screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PCApplication.class)
public abstract class Jobs {

    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static final AtomicInteger running = new AtomicInteger();

    @Before public void countTasks() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    @After public void dropReceivers() throws Exception {
        settle();
        Field receivers = Controller.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        ((Set<?>) receivers.get(Controller.instance)).clear();
        shown = null;
    }

    /** The screen on top, drawn as a frame once its tasks are done. */
    private static Activity shown;

    /** Runs the main looper and the tasks, then draws a frame and runs what that started. */
    static void settle() {
        idle();
        if (shown != null && !shown.isFinishing()) {
            View root = shown.getWindow().getDecorView();
            Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
            root.draw(canvas);
            webviews(root, canvas);
            idle();
        }
    }

    /** Draws the web views shown, which draw themselves on a device but not here. */
    private static void webviews(View view, Canvas canvas) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof WebView)
            view.draw(canvas);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                webviews(((ViewGroup) view).getChildAt(i), canvas);
    }

    private static void idle() {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle())
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException x) {
                throw new IllegalStateException(x);
            }
        }
        throw new IllegalStateException(running.get() + " tasks still running");
    }

    /** Registers a new user, who is then logged in; returns the number. */
    static String register(String first, String last) throws Exception {
        String number = "555" + System.nanoTime();
        XUser xuser = new XUser();
        xuser.setNumber(number);
        xuser.setPassword("secret");
        xuser.setFirstName(first);
        xuser.setLastName(last);
        xuser.setGender("Female");
        xuser.setDOB("1990-04-01");
        XAPI.pitchRegistration(xuser);
        return number;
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
        View button = button(root, command);
        if (button == null)
            throw new AssertionError("no button for " + command.getSimpleName());
        button.performClick();
        settle();
    }

    static View button(View view, Class<? extends Command> command) {
        if (view instanceof CommandButton || view instanceof CommandButtonImageView) {
            try {
                Object bound = field(view.getClass()).get(view);
                if (bound != null && bound.getClass() == command)
                    return view;
            } catch (ReflectiveOperationException x) {
                throw new IllegalStateException(x);
            }
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View button = button(((ViewGroup) view).getChildAt(i), command);
                if (button != null)
                    return button;
            }
        return null;
    }

    private static Field field(Class<?> type) throws NoSuchFieldException {
        while (type != CommandButton.class && type != CommandButtonImageView.class)
            type = type.getSuperclass();
        Field field = type.getDeclaredField("command");
        field.setAccessible(true);
        return field;
    }

    /** The first view of the type in the activity. */
    static <V extends View> V find(Activity activity, Class<V> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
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
}
