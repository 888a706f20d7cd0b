/*
 * Earns points before Home opens, by uploading a profile photo and broadcasting a notification
 * click, then checks that Home shows the earlier balance plus both rewards. Restarting Home then
 * checks that neither reward is counted twice.
 */
package com.obtatra.punchcard.x.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.Phone;
import com.obtatra.punchcard.x.SessionMProxy;
import com.obtatra.punchcard.x.SurveyActionReceiver;
import com.obtatra.punchcard.x.XAPI;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The points of each action are set in stubs/sessionm.properties: upload_photo 25, instant_survey 20.
@RunWith(RobolectricTestRunner.class)
public class HomePointsTest {

    @Test public void homeShowsThePointsOfAPhotoUploadAndTheSurveyOpenedOnce() throws Exception {
        Phone.register("Ann", "Lee");
        SessionMProxy.instance.start(Robolectric.buildActivity(Activity.class).get());
        // The balance before any action; later checks add to it rather than expect a fixed number.
        int points = SessionMProxy.instance.points();
        Context app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "punchcardprofileimage.jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        XAPI.pitchUploadProfileImage(photo);
        app.sendBroadcast(new Intent("com.talvato.android.quinoa.lib.intent.action.NOTIFICATION_CLICKED"));
        // Runs the main looper so the broadcast is delivered before Home is built.
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();

        TextView shown = (TextView) home.get().findViewById(R.id.xcontenthomepoints);
        // 45 is the sum of the two rewards, 25 for the upload and 20 for the survey; with a
        // starting balance of 100 the text would read 145 mPoints.
        assertEquals((points + 45) + " mPoints", shown.getText().toString());
        // After Home has shown, the survey's opened flag must be absent from its store.
        assertFalse(app.getSharedPreferences(SurveyActionReceiver.SURVEY_STORE, 0).contains(SurveyActionReceiver.SURVEY_OPENED_KEY));
        // A full pause, stop, start and resume must leave the balance unchanged.
        home.pause().stop().start().resume();
        assertEquals(points + 45, SessionMProxy.instance.points());
    }
}
