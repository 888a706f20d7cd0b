/*
 * Covers the Settings screen reached from Home: showing and saving preferences, the locked email
 * field when settings cannot load, support mail, sharing, the tutorial link and logging out.
 * home() registers a user, stores known settings through XAPI, requests the Controller int and
 * builds Home. settings() then opens Settings by clicking Home's button and starting the intent
 * Home recorded. Saved values are fetched from XAPI after the screen closes, so the tests check
 * what the backend holds, not just the widgets.
 */
package com.obtatra.punchcard.x.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.PCApplication;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XSettings;
import com.obtatra.punchcard.x.cmd.SettingsClose;
import com.obtatra.punchcard.x.cmd.SettingsGetSupport;
import com.obtatra.punchcard.x.cmd.SettingsLogout;
import com.obtatra.punchcard.x.cmd.SettingsSendEmails;
import com.obtatra.punchcard.x.cmd.SettingsSendPushNotifications;
import com.obtatra.punchcard.x.cmd.SettingsShare;
import com.obtatra.punchcard.x.cmd.SettingsViewTutorial;
import com.obtatra.punchcard.x.cmd.ShareViaEmail;
import com.obtatra.punchcard.x.view.SettingsEmailEditText;
import com.obtatra.punchcard.x.view.SettingsPushNotificationsFrequencySpinner;
import com.obtatra.punchcard.x.view.SettingsSendEmailsButton;
import com.obtatra.punchcard.x.view.SettingsSendPushNotificationsButton;

import jargon.x.android.Controller;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsJobsTest extends Jobs {

    /** Home, then Settings by its button, as the user gets there. */
    private static Settings settings(Home home) {
        // Settings is started with the intent Home recorded, so it gets whatever extras Home put
        // on it.
        click(home, com.obtatra.punchcard.x.cmd.Settings.class);
        return start(Settings.class, shadowOf(home).getNextStartedActivity());
    }

    /**
     * A weekly-free setup: push frequency once a day and an email address are saved before Home is
     * built, so the first Settings screen shows them. The ActivityController is returned for the
     * logout test, which pauses and resumes Home.
     */
    private static ActivityController<Home> home() throws Exception {
        register("Ann", "Lee");
        XSettings xsettings = XAPI.fetchSettings();
        xsettings.setPushFrequency(XSettings.ONCEADAY);
        xsettings.setEmailAddress("ann@mail.example");
        XAPI.pitchSettings(xsettings);
        Controller.instance.requestINT(300, 1);
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        settle();
        return home;
    }

    @Test public void theUsersSettingsAreShownAndSavedOnClose() throws Exception {
        Settings settings = settings(home().get());
        SettingsSendPushNotificationsButton push = find(settings, SettingsSendPushNotificationsButton.class);
        SettingsPushNotificationsFrequencySpinner frequency = find(settings, SettingsPushNotificationsFrequencySpinner.class);
        SettingsEmailEditText email = find(settings, SettingsEmailEditText.class);
        assertTrue(push.isSelected());
        assertEquals(settings.getString(R.string.xon), push.getText().toString());
        // Position 1 in the frequency spinner is the once-a-day value saved in home().
        assertEquals(1, frequency.getSelectedItemPosition());
        assertTrue(find(settings, SettingsSendEmailsButton.class).isSelected());
        assertEquals("ann@mail.example", email.getText().toString());

        // Position 2 is saved as once a week. The new address is committed with the Done editor
        // action, and one click toggles push off.
        frequency.setSelection(2);
        email.setText("ann.lee@mail.example");
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(settings, SettingsSendPushNotifications.class);
        assertEquals(settings.getString(R.string.xoff), push.getText().toString());
        // Close finishes the screen. The fetched settings must then show push off, a weekly
        // frequency, emails still on and the new address.
        click(settings, SettingsClose.class);

        assertTrue(settings.isFinishing());
        XSettings saved = XAPI.fetchSettings();
        assertFalse(saved.isPushEnabled());
        assertEquals(XSettings.ONCEAWEEK, saved.getPushFrequency());
        assertTrue(saved.isEmailEnabled());
        assertEquals("ann.lee@mail.example", saved.getEmailAddress());
    }

    @Test public void withEmailsOffTheAddressStaysLockedWhenTheSettingsCannotLoad() throws Exception {
        Settings settings = settings(home().get());
        // Emails are turned off and saved by Close. A made-up token then keeps the next Settings
        // from loading, and the email field must stay disabled.
        click(settings, SettingsSendEmails.class);
        click(settings, SettingsClose.class);
        PCApplication.setUserToken("expired" + System.nanoTime());

        settings = start(Settings.class);
        assertFalse(find(settings, SettingsEmailEditText.class).isEnabled());
    }

    @Test public void getSupportShareTheAppAndViewTheTutorial() throws Exception {
        Settings settings = settings(home().get());

        click(settings, SettingsGetSupport.class);
        // Support and share both start a chooser, and the wrapped intent is read from
        // EXTRA_INTENT; support mail goes to a fixed mailto address.
        Intent support = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@stampbook.example", support.getDataString());

        click(settings, SettingsShare.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(dialog(), ShareViaEmail.class);
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is a newline followed by the app's share text.
        assertEquals("\n" + settings.getString(R.string.xsettingssharetext), share.getStringExtra(Intent.EXTRA_TEXT));

        click(settings, SettingsViewTutorial.class);
        assertEquals(Tutorial.class.getName(), next(settings));
        // Viewing the tutorial from Settings puts Settings' class name in Controller string 1301.
        assertEquals(Settings.class.getName(), Controller.querySTRING(1301));
    }

    @Test public void logOutGoesBackToWelcomeWithoutTheToken() throws Exception {
        ActivityController<Home> home = home();
        Settings settings = settings(home.get());
        // Home is paused during logout and resumed afterwards. Once the token is gone, Home must
        // start Welcome and finish itself as it comes back to the front.
        home.pause();

        click(settings, SettingsLogout.class);
        assertTrue(settings.isFinishing());
        assertNull(PCApplication.getUserToken());
        home.resume();
        settle();

        assertEquals(Welcome.class.getName(), next(home.get()));
        assertTrue(home.get().isFinishing());
    }
}
