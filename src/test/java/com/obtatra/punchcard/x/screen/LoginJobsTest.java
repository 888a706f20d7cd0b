/*
 * Drives the Login screen as a user would, typing into its fields and pressing its buttons. A
 * correct number and password open Home with a new token, a wrong password shows the server's
 * message and keeps the user out, and the forgot-password button takes three paths depending on
 * what is typed. The tests read the Controller's string under 2000 to see whether a reset was sent
 * and what came back.
 */
package com.obtatra.punchcard.x.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.PCApplication;
import com.obtatra.punchcard.x.cmd.LoginForgotPassword;
import com.obtatra.punchcard.x.cmd.LoginSubmit;
import com.obtatra.punchcard.x.view.LoginPasswordField;
import com.obtatra.punchcard.x.view.LoginUsernameField;

import jargon.x.android.Controller;

import org.junit.Test;

public class LoginJobsTest extends Jobs {

    /**
     * Expected reply when a reset is sent for a number or address no account has; the
     * forgot-password test registers no one.
     */
    private static final String NOBODY = "No account has that phone number or email address.";

    @Test public void logInWithNumberAndPasswordOpensHome() throws Exception {
        String number = register("Ann", "Lee");
        String registered = PCApplication.getUserToken();
        PCApplication.setUserToken(null);
        Login login = start(Login.class);

        type(login, LoginUsernameField.class, number);
        type(login, LoginPasswordField.class, "secret");
        click(login, LoginSubmit.class);

        assertEquals(Home.class.getName(), next(login));
        // Logging in issues a fresh token, so it must differ from the one registration stored.
        assertNotEquals(registered, PCApplication.getUserToken());
        assertTrue(login.isFinishing());
    }

    @Test public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        String number = register("Ann", "Lee");
        PCApplication.setUserToken(null);
        Login login = start(Login.class);

        type(login, LoginUsernameField.class, number);
        type(login, LoginPasswordField.class, "wrong");
        click(login, LoginSubmit.class);

        assertEquals("The phone number or password is wrong.", message());
        assertNull(next(login));
        // The token cleared before the attempt stays null after the failure.
        assertNull(PCApplication.getUserToken());
    }

    @Test public void forgotPasswordAsksForANumberWarnsOfAChargeOrSendsAnEmail() throws Exception {
        Login login = start(Login.class);

        Controller.instance.requestSTRING(2000, null);
        type(login, LoginUsernameField.class, "");
        click(login, LoginForgotPassword.class);
        assertEquals(login.getString(R.string.XALERT_FORGOT_NEEDS_NUMBER), message());
        // With an empty field nothing is sent, so the value cleared just before is still null.
        assertNull(Controller.querySTRING(2000));

        type(login, LoginUsernameField.class, "(217) 555-0100");
        click(login, LoginForgotPassword.class);
        // A phone number first brings a warning of a possible charge; only the positive answer
        // sends the request.
        assertEquals(login.getString(R.string.XALERT_FORGOT_WIRELESS_CHARGE), message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(login.getString(R.string.XALERT_FORGOT_RESULT), message());
        // sent: the server knows no such number
        assertEquals(NOBODY, Controller.querySTRING(2000));

        // Cleared again so the check below cannot pass on the reply left over from the number's
        // request.
        Controller.instance.requestSTRING(2000, null);
        type(login, LoginUsernameField.class, "ann@mail.example");
        click(login, LoginForgotPassword.class);
        // An email address goes straight to the result, with no charge warning.
        assertEquals(login.getString(R.string.XALERT_FORGOT_EMAILRESULT), message());
        assertEquals(NOBODY, Controller.querySTRING(2000));
        assertFalse(Controller.queryBOOL(2));
    }
}
