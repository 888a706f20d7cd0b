/*
 * Exercises registration, its password check and the terms-of-service screen through the Jobs
 * helpers. The registration tests clear the user token first and build the phone number from
 * System.nanoTime(), so each run registers a different number. Navigation is asserted by the class
 * name of the next started activity, and the test then starts that screen itself.
 */
package com.obtatra.punchcard.x.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.PCApplication;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XHome;
import com.obtatra.punchcard.x.cmd.ConfirmationGetStarted;
import com.obtatra.punchcard.x.cmd.ConfirmationSkipTutorial;
import com.obtatra.punchcard.x.cmd.RegisterDOB;
import com.obtatra.punchcard.x.cmd.RegisterSubmit;
import com.obtatra.punchcard.x.cmd.RegisterTermsOfService;
import com.obtatra.punchcard.x.cmd.SettingsTermsOfService;
import com.obtatra.punchcard.x.cmd.TermsOfServiceClose;
import com.obtatra.punchcard.x.view.ConfirmationCongratulationsText;
import com.obtatra.punchcard.x.view.RegisterGenderSpinner;
import com.obtatra.punchcard.x.view.RegisterNameField;
import com.obtatra.punchcard.x.view.RegisterNumberField;
import com.obtatra.punchcard.x.view.RegisterPassword1Field;
import com.obtatra.punchcard.x.view.RegisterPassword2Field;

import jargon.x.android.Controller;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RegisterJobsTest extends Jobs {

    @Test public void registerThenGetStartedWithTheTutorialOrSkipToHome() throws Exception {
        PCApplication.setUserToken(null);
        Register register = start(Register.class);
        String number = "555" + System.nanoTime();

        type(register, RegisterNameField.class, "Dee Ray");
        type(register, RegisterNumberField.class, number);
        type(register, RegisterPassword1Field.class, "secret");
        type(register, RegisterPassword2Field.class, "secret");
        // The date is set through the picker that RegisterDOB opens. DatePicker months are
        // zero-based, so 4 is May, and only the year is checked afterwards, through Controller int
        // 66.
        click(register, RegisterDOB.class);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gender is picked by spinner position, and settle() runs before the form is submitted.
        find(register, RegisterGenderSpinner.class).setSelection(1);
        settle();
        click(register, RegisterSubmit.class);

        assertEquals(Confirmation.class.getName(), next(register));
        // The account is read back from the backend to confirm the entered name was saved.
        XHome xhome = XAPI.fetchHome(true);
        assertEquals("Dee Ray", xhome.getName());
        assertEquals(1990, Controller.queryINT(66));

        Confirmation confirmation = start(Confirmation.class);
        // The greeting uses only the first word of the entered name.
        assertEquals("Congratulations, Dee", find(confirmation, ConfirmationCongratulationsText.class).getText().toString());
        // Get started opens Tutorial and puts Home's class name in Controller string 1301, in the
        // same way that viewing the tutorial from Settings puts Settings there. Skip goes straight
        // to Home.
        click(confirmation, ConfirmationGetStarted.class);
        assertEquals(Tutorial.class.getName(), next(confirmation));
        assertEquals(Home.class.getName(), Controller.querySTRING(1301));

        confirmation = start(Confirmation.class);
        click(confirmation, ConfirmationSkipTutorial.class);
        assertEquals(Home.class.getName(), next(confirmation));
    }

    @Test public void mismatchedPasswordsAreRefused() throws Exception {
        PCApplication.setUserToken(null);
        // Controller string 2000 is cleared before Register starts. The mismatch must then show
        // the bad-password message, start no screen and leave no token.
        Controller.instance.requestSTRING(2000, null);
        Register register = start(Register.class);

        type(register, RegisterNameField.class, "Dee Ray");
        type(register, RegisterNumberField.class, "555" + System.nanoTime());
        type(register, RegisterPassword1Field.class, "secret");
        type(register, RegisterPassword2Field.class, "secert");
        click(register, RegisterSubmit.class);

        assertEquals(register.getString(R.string.XERROR_REGISTER_BADPASSWORD), message());
        assertNull(next(register));
        assertNull(PCApplication.getUserToken());
    }

    @Test public void termsOfServiceFromRegisterAndFromSettingsAndBack() throws Exception {
        // Register is started with a user already registered. TermsOfServiceClose returns to
        // whichever screen opened the terms, Register the first time and Settings the second.
        register("Ann", "Lee");
        Register register = start(Register.class);
        click(register, RegisterTermsOfService.class);
        assertEquals(TermsOfService.class.getName(), next(register));

        TermsOfService terms = start(TermsOfService.class);
        // The terms page is fetched from the web view's last loaded URL and checked for its
        // heading text.
        String url = shadowOf(find(terms, com.obtatra.punchcard.x.view.TermsOfService.class)).getLastLoadedUrl();
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Terms of service"));
        }
        click(terms, TermsOfServiceClose.class);
        assertEquals(Register.class.getName(), next(terms));

        Settings settings = start(Settings.class);
        click(settings, SettingsTermsOfService.class);
        assertEquals(TermsOfService.class.getName(), next(settings));
        terms = start(TermsOfService.class);
        click(terms, TermsOfServiceClose.class);
        assertEquals(Settings.class.getName(), next(terms));
    }
}
