/*
 * Registers a new user, who is then logged in, and runs the device registration task to
 * completion. It then asks the server's registereddevice endpoint, with that user's token, what it
 * recorded. It expects the platform name, the API level and the push channel id joined by spaces.
 */
package com.obtatra.punchcard.x;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.urbanairship.UAirship;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The punch-card server is its stand-in; it tells the device a user's pushes go to.
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Test public void theDeviceIsRegisteredForPushUnderItsChannelId() throws Exception {
        Phone.register("Ann", "Lee");
        String token = PCApplication.getUserToken();

        XRegisterDeviceTask task = new XRegisterDeviceTask();
        task.execute();
        // get() blocks until the background work ends, and idling the main looper then runs the
        // task's completion on the main thread.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();

        String channel = UAirship.shared().getPushManager().getChannelId();
        try (InputStream in = new URL("https://api.service.example/api/v4/registereddevice/?token=" + token).openStream()) {
            // The \A delimiter makes next() return the whole response body as one token.
            JSONObject answer = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
            assertEquals("android " + Build.VERSION.SDK_INT + " " + channel, answer.getString("body"));
        }
    }
}
