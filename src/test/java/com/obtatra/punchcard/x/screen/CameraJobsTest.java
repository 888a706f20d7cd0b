/*
 * Drives the camera screens the way a user would, against the punch-card server: punching a card
 * from a receipt photo, the camera permission gate, spin-to-win, viewing a receipt and taking a
 * profile picture. The ReceiptCamera shadow takes the place of Camera, so focus succeeds at once
 * and each shot delivers the bytes in jpeg. Before each test, logIn signs in a new Facebook user
 * so that user's cards start empty, makes a new 48 by 64 jpeg and reports a camera with flash.
 * Helpers open the card page and follow its links, start the punch-it camera with a surface, and
 * punch directly through XAPI.
 */
package com.obtatra.punchcard.x.screen;

import static com.obtatra.punchcard.x.screen.Jobs.answer;
import static com.obtatra.punchcard.x.screen.Jobs.await;
import static com.obtatra.punchcard.x.screen.Jobs.click;
import static com.obtatra.punchcard.x.screen.Jobs.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.x.camera.CameraPermissionActivity;
import com.android.x.camera.CropImage;
import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.Phone;
import com.obtatra.punchcard.x.RequestUpload;
import com.obtatra.punchcard.x.SVCSendUpload;
import com.obtatra.punchcard.x.SendUpload;
import com.obtatra.punchcard.x.SessionMProxy;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XFacebookInfo;
import com.obtatra.punchcard.x.view.Portrait;
import com.obtatra.punchcard.x.view.ProfilePictureCamera;
import com.obtatra.punchcard.x.view.ProfilePictureCancelButton;
import com.obtatra.punchcard.x.view.ProfilePicturePreview;
import com.obtatra.punchcard.x.view.ProfilePictureRetakeButton;
import com.obtatra.punchcard.x.view.ProfilePictureSnapButton;
import com.obtatra.punchcard.x.view.ProfilePictureTakeFooter;
import com.obtatra.punchcard.x.view.ProfilePictureUseFooter;
import com.obtatra.punchcard.x.view.PunchItBackButton;
import com.obtatra.punchcard.x.view.PunchItCameraSnapButton;
import com.obtatra.punchcard.x.view.PunchItDoneButton;
import com.obtatra.punchcard.x.view.PunchItHeaderInfo;
import com.obtatra.punchcard.x.view.PunchItHeaderText;
import com.obtatra.punchcard.x.view.PunchItOverlay;
import com.obtatra.punchcard.x.view.PunchItTorchButton;
import com.obtatra.punchcard.x.view.PunchItTryAgainButton;

import jargon.x.android.Controller;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera jobs from their screens against the punch-card server's stand-in. The device's camera
 * is Robolectric's, which here focuses at once and shoots a small JPEG of a receipt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraJobsTest.ReceiptCamera.class)
public class CameraJobsTest {

    /**
     * Static because Robolectric creates shadow instances itself, so the test can only hand the
     * picture to ReceiptCamera through the class.
     */
    static byte[] jpeg;

    @Implements(Camera.class)
    public static class ReceiptCamera extends ShadowCamera {
        @Implementation protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Reports success at once, so anything waiting on focus goes on without delay.
            callback.onAutoFocus(true, null);
        }

        @Implementation protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegcallback) {
            // Delivers the prepared bytes through the JPEG callback only; the shutter and raw
            // callbacks are never called.
            jpegcallback.onPictureTaken(jpeg, null);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before public void logIn() throws Exception {
        // nanoTime makes the Facebook id, and so the user, new for each test.
        XFacebookInfo xfacebookinfo = new XFacebookInfo("fb" + System.nanoTime());
        xfacebookinfo.setName("Dee Camera");
        XAPI.pitchLoginFacebook(xfacebookinfo);
        jpeg = jpeg(48, 64);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new BufferedImage is all black, and encoding it gives a real JPEG of the given size.
        // Later checks rely on that size, for example a bitmap width of 48.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next() return the whole body in one piece.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static String link(String page, String path) throws Exception {
        Matcher href = Pattern.compile("href=\"(punchcard://v3/" + path + "[^\"]*)\"").matcher(read(page));
        assertTrue(href.find());
        return href.group(1);
    }

    /** Opens the Card screen of location 201 and follows its page's link to the given path. */
    private ActivityController<Card> card(String path) throws Exception {
        ActivityController<Card> card = Robolectric.buildActivity(Card.class, new Intent(app, Card.class).putExtra("locationid", "201")).setup();
        // The Card screen gets its page address asynchronously, so the test waits until
        // Controller's string 21 is set before reading that page.
        await(() -> Controller.querySTRING(21) != null);
        WebView web = find(card.get(), com.obtatra.punchcard.x.view.Card.class);
        // Handing the link to the WebViewClient is how a tap on that link would arrive.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(Controller.querySTRING(21), path));
        return card;
    }

    /** Starts the punch-it camera from its intent and lets the window give it its surface. */
    private ActivityController<PunchItCamera> camera(Intent intent) {
        ActivityController<PunchItCamera> camera = Robolectric.buildActivity(PunchItCamera.class, intent).setup();
        com.obtatra.punchcard.x.view.PunchItCamera surface = find(camera.get(), com.obtatra.punchcard.x.view.PunchItCamera.class);
        // Robolectric gives the surface no real window, so the test calls the surface callbacks
        // itself, with a size of 480 by 640.
        surface.surfaceCreated(surface.getHolder());
        surface.surfaceChanged(surface.getHolder(), 0, 480, 640);
        return camera;
    }

    /**
     * Punches a card without going through the screens: requests an upload for a temp file holding
     * jpeg, then sends the file with the returned token.
     */
    private static void punch(String cardid) throws Exception {
        File receipt = File.createTempFile("receipt", ".jpg");
        Files.write(receipt.toPath(), jpeg);
        SendUpload sendupload = new SendUpload();
        sendupload.cardid = cardid;
        sendupload.uploadtoken = XAPI.pitchRequestUpload(new RequestUpload(cardid, receipt)).uploadtoken;
        sendupload.file = receipt;
        XAPI.pitchSendUpload(sendupload);
    }

    @Test public void punchACardWithAReceiptPhoto() throws Exception {
        ActivityController<Card> card = card("card.punchit.camera");
        // Following the punch-it link first starts CameraPermissionActivity. With CAMERA granted,
        // that activity finishes at once and starts the camera with the intent passed on here.
        Intent gate = shadowOf(card.get()).getNextStartedActivity();
        card.pause();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraPermissionActivity permission = Robolectric.buildActivity(CameraPermissionActivity.class, gate).setup().get();
        assertTrue(permission.isFinishing());
        ActivityController<PunchItCamera> camera = camera(shadowOf(permission).getNextStartedActivity());

        // The first shot switches the header to its "taken" texts and hides the overlay. Try again
        // brings back the aiming header, and a second shot followed by Done submits the photo.
        find(camera.get(), PunchItCameraSnapButton.class).performClick();
        assertEquals(app.getString(R.string.xpunchitcameraheadertakentext), find(camera.get(), PunchItHeaderText.class).getText().toString());
        assertEquals(app.getString(R.string.xpunchitcamerainfotakentext), find(camera.get(), PunchItHeaderInfo.class).getText().toString());
        assertEquals(View.INVISIBLE, find(camera.get(), PunchItOverlay.class).getVisibility());
        find(camera.get(), PunchItTryAgainButton.class).performClick();
        assertEquals(app.getString(R.string.xpunchitcameraheadertext), find(camera.get(), PunchItHeaderText.class).getText().toString());
        find(camera.get(), PunchItCameraSnapButton.class).performClick();
        find(camera.get(), PunchItDoneButton.class).performClick();

        // Done carries on asynchronously, so the test waits for SpinToWin to start, and the camera
        // must be finishing. The send itself is left to SVCSendUpload, which runs here until it
        // stops itself; after that the card must have one punch.
        await(() -> shadowOf(camera.get()).peekNextStartedActivity() != null);
        assertEquals(SpinToWin.class.getName(), shadowOf(camera.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(camera.get().isFinishing());
        camera.pause().stop().destroy();
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(SVCSendUpload.UPLOAD, upload.getAction());
        ServiceController<SVCSendUpload> service = Robolectric.buildService(SVCSendUpload.class, upload).create().startCommand(0, 1);
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(1, XAPI.fetchMyCards(null, null).get(0).getXCard().getPunchesComplete().length);
    }

    @Test public void withoutTheCameraPermissionTheGateShowsWhyAndCloses() {
        // With CAMERA denied, the gate asks for it; the test then delivers the denial itself, with
        // request code 141.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraPermissionActivity permission = Robolectric.buildActivity(CameraPermissionActivity.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);
        permission.onRequestPermissionsResult(141, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});

        // The gate explains the denial in a dialog and finishes once the positive button is
        // pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.xalertpermissiondeny), shadowOf(dialog).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(permission.isFinishing());
    }

    @Test public void aRefusedUploadShowsTheServersReasonAndOkGoesHome() throws Exception {
        // Three punches on c201 beforehand make the server refuse the next one with its
        // daily-limit message.
        for (int i = 0; i < 3; i++)
            punch("c201");
        // The camera is opened with a plain intent and is given c201 through Controller string 20,
        // which is set first.
        Controller.instance.requestSTRING(20, "c201");
        ActivityController<PunchItCamera> camera = camera(new Intent(app, PunchItCamera.class));
        find(camera.get(), PunchItCameraSnapButton.class).performClick();
        find(camera.get(), PunchItDoneButton.class).performClick();

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This card has had all of today's punches.", shadowOf(dialog).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        // OK on the refusal leads to Home, and no upload service is started.
        assertEquals(Home.class.getName(), shadowOf(camera.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        camera.pause().stop().destroy();
    }

    @Test public void leavingWhileTheReceiptIsPreparedLeavesTheAppNotBusy() {
        // Phone.countTasks before the work and Phone.idle after it bracket what the camera starts;
        // once things are idle, the test expects Controller flag 2 to be false.
        Phone.countTasks();
        Controller.instance.requestSTRING(20, "c201");
        ActivityController<PunchItCamera> camera = camera(new Intent(app, PunchItCamera.class));
        find(camera.get(), PunchItCameraSnapButton.class).performClick();
        find(camera.get(), PunchItDoneButton.class).performClick();

        // The screen is torn down right after Done, while the receipt is still being prepared.
        camera.pause().stop().destroy();
        Phone.idle();
        assertFalse(Controller.queryBOOL(2));
    }

    @Test public void theTorchLightsWhileAimingAndBackLeaves() {
        Camera.Parameters parameters = Camera.open().getParameters();
        // The parameters from Camera.open list torch among the flash modes. The test expects the
        // screen's camera to share this object, so the mode the torch sets shows up here.
        parameters.set("flash-mode-values", "off,torch");
        ActivityController<PunchItCamera> camera = camera(new Intent(app, PunchItCamera.class));
        View torch = find(camera.get(), PunchItTorchButton.class);

        // Tapping the torch selects the button and sets torch mode; Back then finishes the screen.
        torch.performClick();
        assertTrue(torch.isSelected());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters.getFlashMode());
        find(camera.get(), PunchItBackButton.class).performClick();
        assertTrue(camera.get().isFinishing());
        camera.pause().stop().destroy();
    }

    @Test public void spinToWinShowsThePointsWonAndClosingAlsoClosesTheCard() throws Exception {
        // A paused Card sits behind SpinToWin. The game's address comes from a fresh upload
        // request and is put in Controller string 57 before the screen opens.
        ActivityController<Card> card = Robolectric.buildActivity(Card.class).setup().pause();
        Controller.instance.requestSTRING(57, XAPI.pitchRequestUpload(new RequestUpload("c201", null)).getWebView());
        ActivityController<SpinToWin> spin = Robolectric.buildActivity(SpinToWin.class).setup();
        WebView page = find(spin.get(), com.obtatra.punchcard.x.view.Spin.class);
        // The page is drawn once, and then the test waits for it to load an address.
        page.draw(new Canvas());

        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        String game = shadowOf(page).getLastLoadedUrl();
        // The game page must state the points named in its own points query parameter; for
        // example, ?points=50 must give "You won 50 points".
        assertTrue(read(game).contains("You won " + Uri.parse(game).getQueryParameter("points") + " points"));
        click(spin.get().getWindow().getDecorView(), R.string.xclose);
        assertTrue(spin.get().isFinishing());
        // Closing spin-to-win also ends the Card screen: Card finishes as soon as it is resumed.
        card.resume();
        assertTrue(card.get().isFinishing());
    }

    @Test public void theCardsReceiptLinkShowsTheReceiptUntilClosed() throws Exception {
        punch("c201");
        // One punch gives the card a receipt. The card's receipt link opens Receipt, whose image
        // loads asynchronously and must be the 48-pixel-wide jpeg.
        ActivityController<Card> card = card("card.view.receipt");
        Intent receipt = shadowOf(card.get()).getNextStartedActivity();
        card.pause();
        ActivityController<Receipt> screen = Robolectric.buildActivity(Receipt.class, receipt).setup();
        ImageView image = find(screen.get(), com.obtatra.punchcard.x.view.Receipt.class);

        await(() -> image.getDrawable() != null);
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        click(screen.get().getWindow().getDecorView(), R.string.xclose);
        assertTrue(screen.get().isFinishing());
    }

    @Test public void aProfilePictureFromHomeIsCroppedUploadedAndShownOnHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        ImageView thumbnail = home.get().findViewById(R.id.xcontenthomethumbnail);
        // Balance read before the upload, so the 25 points the picture earns can be checked
        // afterwards.
        int points = SessionMProxy.instance.points();
        thumbnail.performClick();

        // Tapping the thumbnail starts a camera capture. The test writes a 400 by 300 JPEG to the
        // capture's output path, returns OK, then runs CropImage and returns its result to Home.
        Intent capture = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Files.write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), jpeg(400, 300));
        shadowOf(home.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        CropImage cropimage = Robolectric.buildActivity(CropImage.class, crop).create().get();
        shadowOf(home.get()).receiveResult(crop, shadowOf(cropimage).getResultCode(), shadowOf(cropimage).getResultIntent());

        // After the upload, Controller flag 2258 turns true. Drawing one frame lets Home refresh,
        // and the thumbnail then becomes a 296 by 272 bitmap.
        await(() -> Controller.queryBOOL(2258));
        Phone.draw(home.get().getWindow().getDecorView()); // the next frame, with no tab tapped
        await(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 296);
        assertEquals(272, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight());
        // The balance is shown as "<points> mPoints"; for example, a balance of 100 before the
        // upload must show as "125 mPoints".
        assertEquals((points + 25) + " mPoints", ((TextView) home.get().findViewById(R.id.xcontenthomepoints)).getText().toString());
    }

    @Test public void theProfileCameraShowsThePortraitTakenThenRetakesAndCancels() throws Exception {
        ActivityController<ProfilePicture> screen = Robolectric.buildActivity(ProfilePicture.class).setup();
        ProfilePictureCamera surface = find(screen.get(), ProfilePictureCamera.class);
        // As with the punch-it camera, the test calls the surface callbacks itself.
        surface.surfaceCreated(surface.getHolder());
        surface.surfaceChanged(surface.getHolder(), 0, 480, 640);
        ImageView portrait = find(screen.get(), Portrait.class);

        find(screen.get(), ProfilePictureSnapButton.class).performClick();
        // The shot is shown asynchronously; once it appears it must be the 48-wide jpeg, with the
        // use footer visible. Retake hides the preview and brings back the take footer, and Cancel
        // finishes the screen.
        await(() -> portrait.getDrawable() != null && ((BitmapDrawable) portrait.getDrawable()).getBitmap() != null);
        assertEquals(48, ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, find(screen.get(), ProfilePictureUseFooter.class).getVisibility());
        find(screen.get(), ProfilePictureRetakeButton.class).performClick();
        assertEquals(View.GONE, find(screen.get(), ProfilePicturePreview.class).getVisibility());
        assertEquals(View.VISIBLE, find(screen.get(), ProfilePictureTakeFooter.class).getVisibility());
        find(screen.get(), ProfilePictureCancelButton.class).performClick();
        assertTrue(screen.get().isFinishing());
    }
}
