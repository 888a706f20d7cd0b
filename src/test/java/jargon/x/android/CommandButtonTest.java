/*
 * Robolectric tests of CommandButton and Controller. A click, either in an inflated layout or on a
 * button built from command and arguments attributes, sends key changes to a registered Receiver
 * whose modified calls are collected in keys. Controller's query methods then read the stored
 * values. Controller.instance is a static shared by all tests, so the receiver is unregistered
 * after each one, and the last test checks that requestINT calls from two threads at once keep
 * every value.
 */
package jargon.x.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obtatra.punchcard.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandButtonTest {

    private final List<Integer> keys = new ArrayList<Integer>();
    private final Receiver receiver = new Receiver() {
        @Override public void modified(int key) { keys.add(key); }
    };

    @After public void unregister() { Controller.instance.unregister(receiver); }

    @Test public void aClickInAnInflatedLayoutRunsItsCommandThroughController() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View menu = activity.getLayoutInflater().inflate(R.layout.xsharepopupmenu, null);
        Controller.instance.register(receiver);

        // Clicking xshareemail in xsharepopupmenu must notify key 45 and then key 48, and key 48
        // then queries as true.
        menu.findViewById(R.id.xshareemail).performClick();

        assertEquals(2, keys.size());
        assertEquals(45, (int) keys.get(0));
        assertEquals(48, (int) keys.get(1));
        assertTrue(Controller.queryBOOL(48));
    }

    @Test public void theArgumentsAttributeReachesTheCommand() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The command is given as a class name with the arguments forced=true, and the test
        // expects it to set key 400 to 1.
        CommandButton button = new CommandButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.command, "com.obtatra.punchcard.x.cmd.PunchcardsMyCards")
                .addAttribute(R.attr.arguments, "forced=true")
                .build());
        Controller.instance.register(receiver);

        button.performClick();

        assertEquals(400, (int) keys.get(0));
        assertEquals(1, Controller.queryINT(400));
    }

    @Test public void requestsFromABackgroundThreadAndTheUIThreadAreAllKept() throws Exception {
        Thread background = new Thread(() -> {
            // Keys 10000 to 59999 are written from the background thread and 60000 to 109999 from
            // this thread, 100000 in all, each stored as its own value. join makes sure the
            // background writes are done before the checks run.
            for (int key = 10000; key < 60000; key++)
                Controller.instance.requestINT(key, key);
        });
        background.start();
        for (int key = 60000; key < 110000; key++)
            Controller.instance.requestINT(key, key);
        background.join();

        for (int key = 10000; key < 110000; key++)
            assertEquals(key, Controller.queryINT(key));
    }
}
