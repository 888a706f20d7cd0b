/*
 * Runs each XAPI call against the punch-card server, which keeps its data for the whole run.
 * Before each test, register creates a new user with a unique number. XAPI stores that user's
 * token in PCApplication, and the later calls in the test use it; tests that log in again replace
 * it. Failed calls throw FailedResponseException, and the server's message is read back through
 * Controller. Small helpers build settings, write temp files and read URLs.
 */
package com.obtatra.punchcard.x;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jargon.x.android.Controller;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Each job through XAPI against the punch-card server stand-in, which keeps its state for the
 * whole run: every test registers its own user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PCApplication.class)
public class XAPITest {

    /**
     * Phone number of this test's user, set by register.
     */
    private String number;

    @Before public void register() throws Exception {
        // nanoTime keeps each test's number unique, since the server still holds the users from
        // earlier tests.
        number = "555" + System.nanoTime();
        XUser xuser = new XUser();
        xuser.setNumber(number);
        xuser.setPassword("secret");
        xuser.setFirstName("Ann");
        xuser.setLastName("Lee");
        xuser.setGender("Female");
        xuser.setDOB("1990-04-01");
        XRegistration registration = XAPI.pitchRegistration(xuser);
        // Registering also logs in, so the token returned must be the one now stored.
        assertEquals(registration.usertoken, PCApplication.getUserToken());
    }

    @Test public void logInWithNumberAndPasswordStoresANewToken() throws Exception {
        String registered = PCApplication.getUserToken();
        // Clearing the stored token logs out, and isLoggedIn must confirm it.
        PCApplication.setUserToken(null);
        assertFalse(XAPI.isLoggedIn());

        XLogin xlogin = XAPI.pitchLogin(number, "secret");

        assertEquals(xlogin.usertoken, PCApplication.getUserToken());
        // A login issues a new token rather than returning the registration's token.
        assertNotEquals(registered, xlogin.usertoken);
        assertEquals("Ann Lee", XAPI.fetchHome(true).getName());
    }

    @Test public void aWrongPasswordThrowsAndLeavesTheServersMessageAndTheToken() throws Exception {
        String token = PCApplication.getUserToken();
        try {
            XAPI.pitchLogin(number, "wrong");
            fail();
        } catch (FailedResponseException x) {
            // The failure must be a plain failed response, not its invalid-token subtype.
            assertFalse(x instanceof InvalidTokenException);
        }
        // The server's message is expected in Controller's string 2000, and the token from before
        // the failed login stays in place.
        assertEquals("The phone number or password is wrong.", Controller.querySTRING(2000));
        assertEquals(token, PCApplication.getUserToken());
    }

    @Test public void registeringATakenNumberGivesTheServersMessage() throws Exception {
        XUser xuser = new XUser();
        xuser.setNumber(number);
        xuser.setPassword("other");
        xuser.setFirstName("Bob");
        try {
            XAPI.pitchRegistration(xuser);
            fail();
        } catch (FailedResponseException x) {
            assertEquals("That phone number is already registered.", Controller.querySTRING(2000));
        }
    }

    @Test public void aLastNameIsCheckedByItselfNotByTheFirstName() throws Exception {
        XUser xuser = new XUser();
        xuser.setLastName("Lee");
        xuser.setFirstName("Ann");
        try {
            // A blank last name is rejected even though the first name is valid, and the earlier
            // last name is kept.
            xuser.setLastName(" ");
            fail();
        } catch (XUser.BadNameException x) {
            assertEquals("Lee", xuser.getLastName());
        }
    }

    @Test public void anUnknownTokenThrowsInvalidToken() throws Exception {
        PCApplication.setUserToken("no-such-token");
        try {
            XAPI.pitchRegisterDevice(new XDevice("channel-1"));
            fail();
        } catch (InvalidTokenException x) {
            // A token the server doesn't know makes the call throw InvalidTokenException, and the
            // test expects type 5.
            assertEquals(5, x.type);
        }
    }

    @Test public void logInWithFacebookFindsTheSameUserAgain() throws Exception {
        XFacebookInfo xfacebookinfo = new XFacebookInfo("fb" + number);
        xfacebookinfo.setName("Cy Fb");
        xfacebookinfo.setEmail(number + "@mail.example");
        xfacebookinfo.setGender("male");
        xfacebookinfo.setLink("https://facebook.example/" + number);

        // Settings saved between the two Facebook logins must still be there after the second
        // login. This shows both logins reach the same user, although each login returns a
        // different token.
        String first = XAPI.pitchLoginFacebook(xfacebookinfo).usertoken;
        XAPI.pitchSettings(settings(false, XSettings.ONCEADAY, "cy@mail.example"));
        XLogin again = XAPI.pitchLoginFacebook(xfacebookinfo);

        assertNotEquals(first, again.usertoken);
        assertEquals(again.usertoken, PCApplication.getUserToken());
        assertEquals("Cy Fb", XAPI.fetchHome(true).getName());
        assertEquals("cy@mail.example", XAPI.fetchSettings().getEmailAddress());
    }

    @Test public void forgotPasswordAndRegisterDevice() throws Exception {
        // Forgot-password succeeds for a registered number and fails with a server message for an
        // unknown one; registering a device only has to not throw.
        XAPI.pitchForgotPassword(number);
        XAPI.pitchRegisterDevice(new XDevice("channel-1"));
        try {
            XAPI.pitchForgotPassword("nobody" + number);
            fail();
        } catch (FailedResponseException x) {
            assertNotNull(Controller.querySTRING(2000));
        }
    }

    @Test public void homeHasTheUserCategoriesAndSettingsAndIsKeptUnlessForced() throws Exception {
        XHome xhome = XAPI.fetchHome(true);

        assertEquals("Ann Lee", xhome.getName());
        assertEquals(3, xhome.categorys.size());
        XCategory food = xhome.categorys.get(0);
        assertEquals("Food & Drink", food.getName());
        assertEquals(3, food.subcategorys.size());
        assertEquals(2, food.subcategorys.get(0).getIconId());
        assertTrue(xhome.getSettings().isPushEnabled());
        // fetchHome(true) forces a request; fetchHome(false) must return the very object cached by
        // that request.
        assertSame(xhome, XAPI.fetchHome(false));
    }

    @Test public void settingsLoadAndUpdate() throws Exception {
        // A new user starts with email enabled and weekly. After pitchSettings turns push off and
        // sets it to daily, the settings fetched again must show those values.
        XSettings xsettings = XAPI.fetchSettings();
        assertTrue(xsettings.isEmailEnabled());
        assertEquals(XSettings.ONCEAWEEK, xsettings.getEmailFrequency());

        XAPI.pitchSettings(settings(false, XSettings.ONCEADAY, "ann@mail.example"));

        xsettings = XAPI.fetchSettings();
        assertFalse(xsettings.isPushEnabled());
        assertEquals(XSettings.ONCEADAY, xsettings.getPushFrequency());
        assertEquals("ann@mail.example", xsettings.getEmailAddress());
    }

    @Test public void findLocationsByTextZipOrCityCategoryAndId() throws Exception {
        // The second argument takes free text ("coffee") or a location id ("301"), the third a
        // city, and the fourth and fifth a category and one more filter within it. Category 1
        // alone gives 4 locations; adding "12" narrows the result to location 201.
        assertEquals(2, XAPI.fetchLocations(new XLocationQuery(false, "coffee", null, null, null)).size());
        assertEquals(2, XAPI.fetchLocations(new XLocationQuery(false, null, "Chatham", null, null)).size());
        assertEquals(4, XAPI.fetchLocations(new XLocationQuery(false, null, null, "1", null)).size());
        List<XLocation> bakeries = XAPI.fetchLocations(new XLocationQuery(false, null, null, "1", "12"));
        assertEquals(1, bakeries.size());
        assertEquals("201", bakeries.get(0).id);
        XLocation pizza = XAPI.fetchLocations(new XLocationQuery(false, "301", null, null, null)).get(0);
        assertEquals("Slice of Life", pizza.getXCard().getName());
        assertEquals(6, pizza.getXCard().getMaxPunches());
    }

    @Test public void saveACardToMyCardsThenDeleteIt() throws Exception {
        XCard xcard = XAPI.fetchLocations(new XLocationQuery(false, "401", null, null, null)).get(0).getXCard();
        // A new user has no saved cards; saving adds the location's card, and deleting removes it
        // again.
        assertTrue(XAPI.fetchMyCards(null, null).isEmpty());

        XAPI.pitchSaveCard(xcard.id);
        List<XLocation> mycards = XAPI.fetchMyCards(null, null);
        assertEquals(1, mycards.size());
        assertEquals(xcard, mycards.get(0).getXCard());

        XAPI.pitchDeleteCard(xcard.id);
        assertTrue(XAPI.fetchMyCards(null, null).isEmpty());
    }

    @Test public void myOffersComeGroupedAndCanBeDeleted() throws Exception {
        List<List<XOffer>> offers = XAPI.fetchMyOffers();
        // Offers come in four groups. Deleting o1 leaves o2 alone at the head of the first group,
        // and there are still four groups.
        assertEquals(4, offers.size());
        assertEquals(2, offers.get(0).size());

        XAPI.pitchDeleteOffers(new String[] {"o1"});

        offers = XAPI.fetchMyOffers();
        assertEquals(4, offers.size());
        assertEquals("o2", offers.get(0).get(0).id);
        assertEquals(1, offers.get(0).size());
    }

    @Test public void prizeGalleryIsAPage() throws Exception {
        XPrizeGallery xprizegallery = XAPI.fetchPrizeGallery();
        // The gallery is a URL under the server's prize-gallery path, and the page at that URL is
        // fetched and checked for its text.
        assertTrue(xprizegallery.getURL().startsWith("https://api.service.example/api/v4/prize-gallery/"));
        assertTrue(new String(read(xprizegallery.getURL()), "UTF-8").contains("free wash"));
    }

    @Test public void uploadAProfilePictureBecomesTheThumbnail() throws Exception {
        File photo = file(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});

        ShadowLog.clear();
        XAPI.pitchUploadProfileImage(photo);

        // The upload must not write the user's token into any DBG log line, and the home thumbnail
        // URL must then serve back exactly the uploaded bytes.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DBG"))
            assertFalse(item.msg.contains(PCApplication.getUserToken()));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), read(XAPI.fetchHome(true).getThumbnail()));
    }

    @Test public void punchACardWithAReceiptPhoto() throws Exception {
        File receipt = file(new byte[] {(byte) 0xFF, (byte) 0xD8, 9, 9});
        String cardid = XAPI.fetchLocations(new XLocationQuery(false, "201", null, null, null)).get(0).getXCard().id;

        // Requesting an upload returns a token and a spin-to-win page address built from the card
        // id and that token. Sending the photo with that token punches the card, which then shows
        // in my cards with one punch.
        XUploadResponse xuploadresponse = XAPI.pitchRequestUpload(new RequestUpload(cardid, receipt));
        assertNotNull(xuploadresponse.uploadtoken);
        assertTrue(xuploadresponse.getWebView().contains("/spin-to-win/" + cardid + "/" + xuploadresponse.uploadtoken + "/"));
        SendUpload sendupload = new SendUpload();
        sendupload.cardid = cardid;
        sendupload.uploadtoken = xuploadresponse.uploadtoken;
        sendupload.file = receipt;
        XAPI.pitchSendUpload(sendupload);

        XCard xcard = XAPI.fetchMyCards(null, null).get(0).getXCard();
        assertEquals(cardid, xcard.id);
        assertEquals(1, xcard.getPunchesComplete().length);
    }

    /**
     * Builds settings with the given push values; email is always enabled and weekly, and only its
     * address varies.
     */
    private static XSettings settings(boolean push, int frequency, String email) {
        XSettings xsettings = new XSettings();
        xsettings.setPushEnabled(push);
        xsettings.setPushFrequency(frequency);
        xsettings.setEmailEnabled(true);
        xsettings.setEmailFrequency(XSettings.ONCEAWEEK);
        xsettings.setEmailAddress(email);
        return xsettings;
    }

    /**
     * Writes the bytes to a new temp .jpg file.
     */
    private static File file(byte[] bytes) throws Exception {
        File file = File.createTempFile("receipt", ".jpg");
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Reads the whole body served at the URL.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
