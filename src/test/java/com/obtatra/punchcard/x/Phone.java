package com.obtatra.punchcard.x;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtatra.punchcard.R;

import jargon.x.Command;
import jargon.x.android.CommandButton;
import jargon.x.android.CommandButtonImageView;
import jargon.x.android.Controller;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The device that the app runs on in Robolectric: a fresh process (empty Controller, EventHandler
 * listening), a back stack that follows every activity the app starts, and AsyncTasks run one at
 * a time on a worker thread that settle() waits for. Its static pieces (reset, counted tasks, idle,
 * await, draw, find, button, press, register) serve the screen job tests too.
 */
public class Phone {

	/** Simple names of the screens opened, in order. */
	public final List<String> opened = new ArrayList<String>();
	/** Intents for activities outside the app (a browser, a mail chooser). */
	public final List<Intent> outside = new ArrayList<Intent>();

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private static final AtomicInteger working = new AtomicInteger();
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		return thread;
	});

	public Phone() {
		reset();
		countTasks();
	}

	/**
	 * Forgets what the app's statics hold across tests in one JVM: the Model's keys, Controller's
	 * receivers (only the app's EventHandler listens, as when the app starts) and the running tasks.
	 */
	public static void reset() {
		try {
			for (String map : new String[] {"mapINT", "mapFLOAT", "mapBOOL", "mapSTRING"}) {
				((Map<?, ?>) field(Class.forName("jargon.x.android.Model"), map).get(null)).clear();
			}
			((Collection<?>) field(Controller.class, "receivers").get(Controller.instance)).clear();
			((Collection<?>) field(XAsyncTask.class, "running").get(null)).clear();
		} catch (Exception x) {
			throw new IllegalStateException(x);
		}
		EventHandler.instance.open();
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Runs the app's AsyncTasks one at a time on a worker thread, counted so that idle() waits for them. */
	public static void countTasks() {
		ShadowPausedAsyncTask.overrideExecutor(runnable -> {
			working.incrementAndGet();
			worker.execute(() -> {
				try {
					runnable.run();
				} finally {
					working.decrementAndGet();
				}
			});
		});
	}

	/** Runs the main looper and the counted tasks until neither has anything left to do. */
	public static void idle() {
		for (int i = 0; i < 3000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (working.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			pause();
		}
		throw new IllegalStateException(working.get() + " tasks still running");
	}

	/** Runs the main looper until the value is there (neither null nor false): tasks answer through it. */
	public static <T> T await(Supplier<T> value) {
		for (int i = 0; i < 3000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			pause();
		}
		throw new AssertionError("timed out");
	}

	private static void pause() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException x) {
			throw new IllegalStateException(x);
		}
	}

	/** Registers a new user (number 555 and a unique tail, password "secret"), who is then logged in; returns the number. */
	public static String register(String first, String last) throws Exception {
		return register("555" + System.nanoTime(), first, last);
	}

	public static String register(String number, String first, String last) throws Exception {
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

	/** Starts an activity as the launcher or a notification would, then settles. */
	public Phone start(Intent intent) {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		open(intent);
		return settle();
	}

	/** Closes every activity, front first, as a swipe from the recent apps does. */
	public void close() {
		if (!stack.isEmpty()) {
			stack.remove(stack.size() - 1).pause().stop().destroy();
		}
		while (!stack.isEmpty()) {
			stack.remove(stack.size() - 1).destroy();
		}
		settle();
	}

	/** How many activities are open. */
	public int stack() {
		return stack.size();
	}

	/** The activity in front, or null when the app has closed. */
	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs the main looper and the tasks until nothing is left to do, following every activity
	 * started or finished on the way.
	 */
	public Phone settle() {
		for (int round = 0; round < 2000; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (front() != null) {
				draw(front().getWindow().getDecorView());
			}
			if (follow()) {
				continue;
			}
			if (working.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				if (!follow() && working.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
					return this;
				}
			}
			pause();
		}
		throw new IllegalStateException("the app never settled");
	}

	/**
	 * Draws the window of this decor view, as the screen's next frame does: a pager's scroll moves on
	 * and views that fetch in onDraw start their tasks.
	 */
	public static void draw(View decor) {
		if (decor.getWidth() > 0) {
			Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
			decor.draw(frame);
			webviews(decor, frame);
		}
	}

	// Robolectric's web views have no size and never draw: each is drawn as a device would.
	private static void webviews(View view, Canvas frame) {
		if (view instanceof WebView && view.isShown()) {
			view.draw(frame);
		} else if (view instanceof ViewGroup) {
			for (View child : children((ViewGroup) view)) {
				webviews(child, frame);
			}
		}
	}

	/** Swipes the view from right to left, as a finger turns a page, then settles. */
	public Phone swipe(View view) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		float from = view.getWidth() * 0.9f;
		float to = view.getWidth() * 0.1f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 8; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 8, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, to, y, 0));
		return settle();
	}

	// Takes in one started or finished activity; true when there was one.
	private boolean follow() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent != null) {
			open(intent);
			return true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				boolean top = i == stack.size() - 1;
				stack.remove(i);
				if (top) {
					c.pause().stop().destroy();
					if (front() != null) {
						stack.get(stack.size() - 1).restart().resume();
					}
				} else {
					c.destroy();
				}
				return true;
			}
		}
		return false;
	}

	private void open(Intent intent) {
		if (intent.getComponent() == null) {
			outside.add(intent);
			return;
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException x) {
			throw new IllegalStateException(x);
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).get().getClass() == cls) {
					while (stack.size() > i + 1) {
						stack.remove(stack.size() - 1).pause().stop().destroy();
					}
					ActivityController<? extends Activity> c = stack.get(i);
					opened.add(cls.getSimpleName());
					c.newIntent(intent).restart().resume();
					return;
				}
			}
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null && !below.get().isFinishing()) {
			below.pause();
		}
		if (below != null && below.get().isFinishing()) {
			stack.remove(below);
			below.pause();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		opened.add(cls.getSimpleName());
		c.setup();
		if (below != null) {
			below.stop();
			if (below.get().isFinishing()) {
				below.destroy();
			}
		}
	}

	/** Clicks the shown button with this text, as a finger would, then settles. */
	public Phone tap(String text) {
		View view = button(front().getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + describe());
		}
		view.performClick();
		return settle();
	}

	/** Clicks the latest dialog's button (DialogInterface.BUTTON_*), then settles. */
	public Phone answer(int button) {
		press(button);
		return settle();
	}

	/** Clicks the latest dialog's button (DialogInterface.BUTTON_*). */
	public static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	/** The first view of this class in front (on a pager, in its page in view), or null. */
	public <V extends View> V view(Class<V> cls) {
		return find(front().getWindow().getDecorView(), cls);
	}

	/** The first view of this class under the view (on a pager, in its page in view), or null. */
	public static <V extends View> V find(View view, Class<V> cls) {
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (View child : children((ViewGroup) view)) {
				V v = find(child, cls);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The shown, clickable text under the view (a button) that reads the text, or null. */
	public static View button(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && view.isClickable() && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (View child : children((ViewGroup) view)) {
				View v = button(child, text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The button under the view that the layout binds to the command, or null. */
	public static View button(View view, Class<? extends Command> command) {
		if (view instanceof CommandButton || view instanceof CommandButtonImageView) {
			try {
				Class<?> type = view.getClass();
				while (type != CommandButton.class && type != CommandButtonImageView.class) {
					type = type.getSuperclass();
				}
				Object bound = field(type, "command").get(view);
				if (bound != null && bound.getClass() == command) {
					return view;
				}
			} catch (Exception x) {
				throw new IllegalStateException(x);
			}
		}
		if (view instanceof ViewGroup) {
			for (View child : children((ViewGroup) view)) {
				View v = button(child, command);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	// A pager's children are its pages on either side too: only the page in view counts.
	private static List<View> children(ViewGroup group) {
		List<View> children = new ArrayList<View>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (!(group instanceof ViewPager) || child.getLeft() == group.getScrollX()) {
				children.add(child);
			}
		}
		return children;
	}

	/** What the screen in front shows: its name, then one line a text, page, crumb row or dialog. */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		Activity front = front();
		sb.append(front == null ? "(the app has closed)" : front.getClass().getSimpleName());
		if (front != null) {
			describe(front.getWindow().getDecorView(), sb);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			sb.append("\n  dialog: ").append(shadowOf(dialog).getMessage());
			for (int b = AlertDialog.BUTTON_NEGATIVE; b <= AlertDialog.BUTTON_POSITIVE; b++) {
				Button button = dialog.getButton(b);
				if (button != null && button.isShown()) {
					sb.append(" [").append(button.getText()).append(']');
				}
			}
		}
		return sb.toString();
	}

	private static void describe(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof EditText) {
			sb.append("\n  field: ").append(((EditText) view).getText());
		} else if (view instanceof Button) {
			sb.append("\n  [").append(((Button) view).getText()).append(']');
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			sb.append("\n  ").append(((TextView) view).getText());
		} else if (view instanceof ProgressBar) {
			sb.append("\n  (busy)");
		} else if (view instanceof WebView) {
			sb.append("\n  web page: ").append(shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ImageView && view.getId() == R.id.xtitlelogo) {
			sb.append("\n  (logo)");
		} else if (view instanceof ImageView && view.getId() != View.NO_ID
				&& view.getResources().getResourceEntryName(view.getId()).contains("crumb")) {
			ViewGroup row = (ViewGroup) view.getParent();
			if (row.getChildAt(0) == view) {
				sb.append("\n  crumbs: ");
				for (int i = 0; i < row.getChildCount(); i++) {
					int lit = shadowOf(((ImageView) row.getChildAt(i)).getDrawable()).getCreatedFromResId();
					sb.append(lit == R.drawable.xcrumbon ? '*' : 'o');
				}
			}
		} else if (view instanceof ViewPager) {
			ViewPager pager = (ViewPager) view;
			sb.append("\n  page ").append(pager.getCurrentItem() + 1).append(" of ").append(pager.getAdapter().getCount());
		}
		if (view instanceof ViewGroup) {
			for (View child : children((ViewGroup) view)) {
				describe(child, sb);
			}
		}
	}
}
