/*
 * Drives the SDK's public M2MBeaconMonitor calls end to end under Robolectric: init, start and
 * stop, push messages, activity tracking, settings, geofencing, check-ins, permissions and beacon
 * scanning. Each test starts from init with the publisher id "pub-1" and location permission
 * granted. Results are read from the shadows of the app, activities, notifications, location and
 * Bluetooth, and from M2MSvcConfig. settle() must run after each asynchronous call, so that work
 * on the SDK's executor and on the main looper has finished before anything is asserted.
 */
package com.nortafen.m2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.nortafen.m2m.internal.ExecutorUtil;
import com.nortafen.m2m.internal.IBeaconConsumerService;
import com.nortafen.m2m.internal.M2MWebView;
import com.nortafen.m2m.internal.M2MWebViewActivity;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.geofence.locations.IMLocation;
import com.nortafen.m2m.internal.geofence.locations.LocationFixService;
import com.nortafen.m2m.internal.geofence.utils.InternalStorageUtility;
import com.nortafen.m2m.internal.radiusnetworks.ibeacon.service.IBeaconService21;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The SDK's jobs as the app calls them, against the beacon-ad server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class M2MBeaconMonitorTest {

    /**
     * The proximity UUID that the server's config returns. startService is expected to store it,
     * and the beacon test advertises it.
     */
    static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    private Application app;
    /**
     * Success and error answers of the listener go into one list in arrival order, so tests read
     * them by index.
     */
    private final List<JSONObject> answers = new ArrayList<JSONObject>();
    private final M2MListener listener = new M2MListener() {
        @Override public void onAvailableOpps(JSONObject opps) { answers.add(opps); }
        @Override public void onError(JSONObject error) { answers.add(error); }
    };

    /** Runs the SDK's background thread and the main looper until both are done. */
    static void settle() throws Exception {
        // get() blocks until the no-op task has run on ExecutorUtil's executor, and idling the
        // main looper then runs whatever was posted back. Ten rounds let chains of hand-offs
        // between the two threads finish.
        for (int i = 0; i < 10; i++) {
            ExecutorUtil.executeTask(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before public void initialise() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The permission is granted before init, so that init and every later call see it; the
        // permission test revokes it itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        M2MBeaconMonitor.init(app, "pub-1");
        settle();
    }

    private void locateAt(double lat, double lon) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        // Only the GPS provider's last known location is set, and the SDK is expected to read its
        // position from there.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static Intent push(String actions) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("m2m", actions);
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Takes the most recently posted notification; it throws if none has been posted.
        return all.get(all.size() - 1);
    }

    @Test public void initAndStartServiceKeepTheConfigStartTheServiceAndTellTheServer() throws Exception {
        // startService returns true when the start is accepted. The config checks below depend on
        // the server's answer, which only arrives after settle().
        assertTrue(M2MBeaconMonitor.startService());
        settle();

        assertEquals("pub-1", M2MBeaconMonitor.getConfig().getPublisherId());
        assertEquals(IBeaconConsumerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        M2MSvcConfig config = M2MSvcConfig.instance(app);
        assertEquals(Collections.singletonList(UUID), config.getProximityUuids());
        // The server's strategy has three beacons but a single proximity UUID, so the UUID list
        // holds one entry.
        assertEquals(3, config.getBeaconsList().size());
        assertEquals("in-store", config.getStrategyType());
        assertEquals("https://api.m2m-sdk.example/interstitial?publisher_id=pub-1&os_type=android&relsno=239", config.getAdUrl());
    }

    @Test public void startServiceAfterStopServiceStartsTheServiceAgainAndTellsTheServer() throws Exception {
        M2MBeaconMonitor.startService();
        // Stopping the service, settling and clearing the started services first means the
        // assertion below can only see a service started by the second start.
        M2MBeaconMonitor.stopService(app);
        settle();
        shadowOf(app).clearStartedServices();

        assertTrue(M2MBeaconMonitor.startService());
        settle();
        assertEquals(IBeaconConsumerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(M2MBeaconMonitor.getConfig().isStopped());
        assertEquals(Collections.singletonList(UUID), M2MSvcConfig.instance(app).getProximityUuids());
        M2MBeaconMonitor.stopService(app); // so that a later test starts afresh
    }

    @Test public void aConfigWithoutAnInterstitialUrlKeepsTheUrl() throws Exception {
        String url = M2MSvcConfig.instance(app).getAdUrl();

        // A config push that has no interstitial URL field must leave the stored ad URL as it was.
        M2MBeaconMonitor.handlePushMessage(push("{\"type\": \"config\", \"server_offset\": 0}"));
        settle();
        assertEquals(url, M2MSvcConfig.instance(app).getAdUrl());
    }

    @Test public void aStrategyOfBeaconsAloneRestartsTheScan() throws Exception {
        M2MSvcConfig.instance(app).setDidEverStart(true); // as after a start

        // A strategy switch that carries beacons but no config starts IBeaconService21, that is, a
        // new scan.
        M2MBeaconMonitor.handlePushMessage(push("{\"type\": \"strategy_switch\", \"strategy_type\": \"in-store\", "
                + "\"beacons\": [{\"proximity_uuid\": \"" + UUID + "\", \"major\": 1, \"minor\": 1}]}"));
        settle();
        assertEquals(IBeaconService21.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test public void aDecisionInTheForegroundQueuesTheInterstitialWhichShowsInItsActivity() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        M2MBeaconMonitor.onActivityStart(screen.get());

        // handlePushMessage returns true because the intent carries the SDK's "m2m" extra.
        assertTrue(M2MBeaconMonitor.handlePushMessage(push("{\"type\": \"decide\", \"location_id\": \"loc-1\"}")));
        settle();

        Intent shown = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(M2MWebViewActivity.class.getName(), shown.getComponent().getClassName());
        // Builds the interstitial activity from the intent that the current screen started, as the
        // system would.
        ActivityController<M2MWebViewActivity> interstitial = Robolectric.buildActivity(M2MWebViewActivity.class, shown).setup();
        M2MWebView webView = M2MWebView.instance(app);
        // The shared M2MWebView instance is attached as the first child of the interstitial's
        // content view, not a copy.
        assertSame(webView, ((android.view.ViewGroup) interstitial.get().findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Corner Coffee"));
        interstitial.pause().stop().destroy();
        // Tearing the activity down leaves the web view in SHOWN until the interstitial is closed.
        assertEquals(M2MWebView.State.SHOWN, webView.getState());
        M2MBeaconMonitor.onActivityStop(screen.get());
    }

    @Test public void anInterstitialDecidedWhileAnotherShowsShowsOnceThatOneCloses() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        M2MBeaconMonitor.onActivityStart(screen.get());
        M2MBeaconMonitor.handlePushMessage(push("{\"type\": \"decide\", \"location_id\": \"loc-1\"}"));
        settle();
        ActivityController<M2MWebViewActivity> first = Robolectric.buildActivity(M2MWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        M2MBeaconMonitor.handlePushMessage(push("{\"type\": \"decide\", \"location_id\": \"loc-3\"}"));
        settle();
        // The second decision arrives while the first interstitial is up, so no activity is
        // started yet.
        assertNull(shadowOf(app).getNextStartedActivity());
        M2MWebView webView = M2MWebView.instance(app);
        // Loading the SDK's close link in the web view finishes the first interstitial.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "m2m://close");
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        settle();
        assertEquals(M2MWebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Once the first interstitial is destroyed, the queued one starts and the web view goes
        // back to PRELOADED for it.
        assertEquals(M2MWebView.State.PRELOADED, webView.getState());
        M2MBeaconMonitor.onActivityStop(screen.get());
    }

    @Test public void serverActionsOpenLinksAndPostThePublishersPush() throws Exception {
        assertTrue(M2MBeaconMonitor.handlePushMessage(push("["
                + "{\"type\": \"ad_deeplink\", \"url\": \"https://shop.example/offer\"},"
                + "{\"type\": \"pub_link\", \"url\": \"punchcard://cards\"},"
                + "{\"type\": \"pub_push\", \"title\": \"Punch!\", \"message\": \"Double punches\", \"data\": {\"card\": \"7\"}}]")));
        settle();

        Intent link = shadowOf(app).getNextStartedActivity(); // the latest first
        assertEquals("punchcard://cards", link.getDataString());
        // A pub_link intent is limited to the app's own package, whereas the ad deep link's
        // package is not checked.
        assertEquals(app.getPackageName(), link.getPackage());
        assertEquals("https://shop.example/offer", shadowOf(app).getNextStartedActivity().getDataString());
        // The pub_push notification's content intent carries each key of the message's data object
        // as a string extra and counts as an M2M intent.
        Intent opened = shadowOf(lastNotification().contentIntent).getSavedIntent();
        assertEquals("7", opened.getStringExtra("card"));
        assertTrue(M2MBeaconMonitor.isM2MIntent(opened));
    }

    @Test public void activityStartsAndStopsMoveTheAppBetweenForegroundAndBackground() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        M2MBeaconMonitor.onActivityStart(screen.get());
        // onActivityStart makes that activity the current one and puts the app in the foreground;
        // onActivityStop of the same activity undoes both.
        assertSame(screen.get(), State.singleton().getCurrentActivity());
        assertTrue(State.singleton().isForeground(app));
        M2MBeaconMonitor.onActivityStop(screen.get());
        assertNull(State.singleton().getCurrentActivity());
        assertFalse(State.singleton().isForeground(app));

        // An interstitial to display in the background waits for the app's return.
        M2MBeaconMonitor.handlePushMessage(push("{\"type\": \"display_interstitial\"}"));
        settle();
        // While the app is in the background, the display request starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        M2MBeaconMonitor.onActivityStart(screen.get());
        settle();
        // The waiting interstitial is started from the activity that brings the app back.
        assertEquals(M2MWebViewActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        M2MBeaconMonitor.onActivityStop(screen.get());
    }

    @Test public void theActivityStartedLastStaysCurrentWhenTheOneItCoversStops() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        M2MBeaconMonitor.onActivityStart(first);
        M2MBeaconMonitor.onActivityStart(second);
        M2MBeaconMonitor.onActivityStop(first);
        // Stopping an activity that is not the current one leaves the current activity unchanged.
        assertSame(second, State.singleton().getCurrentActivity());
        M2MBeaconMonitor.onActivityStop(second);
    }

    @Test public void settingsGoToTheServerWhoseStrategyFollowsThem() throws Exception {
        M2MBeaconMonitor.setPublisherUserId("u-7");
        M2MBeaconMonitor.setOptInForPush(true);
        M2MBeaconMonitor.setOptInForGeofencing(true);
        settle();
        M2MSvcConfig config = M2MSvcConfig.instance(app);
        // The user id follows the publisher id in the ad URL once the settings reach the server.
        assertTrue(config.getAdUrl().contains("publisher_id=pub-1&user_id=u-7&"));
        assertEquals("world", config.getStrategyType());

        M2MBeaconMonitor.stopService(app);
        settle();
        assertTrue(M2MBeaconMonitor.getConfig().isStopped());
        // After stopService, the strategy falls back to "original" and the proximity UUID list is
        // emptied.
        assertEquals("original", config.getStrategyType());
        assertTrue(config.getProximityUuids().isEmpty());
    }

    @Test public void geofencingOptInFixesTheLocationAndBroadcastsTheGeofencesNearby() throws Exception {
        locateAt(40.75, -73.98);
        M2MBeaconMonitor.setOptInForGeofencing(true);
        Intent started = shadowOf(app).getNextStartedService();
        // Opting in to geofencing starts LocationFixService. The test then runs it by hand, with
        // flags 0 and start id 1, since Robolectric doesn't run started services.
        assertEquals(LocationFixService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationFixService.class, started).create().startCommand(0, 1);
        settle();

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent broadcast = broadcasts.get(broadcasts.size() - 1);
        assertEquals("LOCATIONS_REQUEST_ACTION_NEW", broadcast.getAction());
        assertEquals(app.getPackageName(), broadcast.getPackage());
        @SuppressWarnings("unchecked")
        List<IMLocation> locations = (List<IMLocation>) InternalStorageUtility.deserializeObject(broadcast.getStringExtra("locations"));
        // Two geofences lie near the fix; the first is compared to 40.7484 with a tolerance of
        // 1e-9.
        assertEquals(2, locations.size());
        assertEquals(40.7484, locations.get(0).latitude, 1e-9);
    }

    @Test public void leavingAnExitGeofenceTellsTheServerWhoseAnswerRuns() throws Exception {
        locateAt(40.7484, -73.9857); // at Corner Coffee
        M2MBeaconMonitor.setOptInForGeofencing(true);
        Robolectric.buildService(LocationFixService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        settle();
        int posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();

        // 40.7486 is 0.0002 degrees of latitude, about 22 m, from the start, so the fix stays
        // inside and the notification count must not change.
        move(40.7486, -73.9855, 1); // still inside
        settle();
        assertEquals(posted, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // 40.7600 is 0.0114 degrees north of the last fix, about 1.27 km, so the fix leaves the
        // exit geofence and the server's answer posts a thanks notification.
        move(40.7600, -73.9857, 2);
        settle();
        assertEquals("Thanks for visiting Corner Coffee", lastNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    /** A fix from the GPS, minutes after the start. */
    private void move(double lat, double lon, int minutes) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Elapsed time in nanoseconds: 2 minutes is 2 * 60000000000 = 120000000000 ns, so fixes
        // are ordered by the minutes argument.
        fix.setElapsedRealtimeNanos(minutes * 60000000000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test public void pushMessagesOfTheSdkPostANotificationThatOpensTheAppAsAnM2MEntry() throws Exception {
        M2MBeaconMonitor.setPushToken(app, "token-1");
        // The token and icon are set before the push, so the notification uses star_on as its
        // small icon.
        M2MBeaconMonitor.setNotificationDrawableId(android.R.drawable.star_on);
        assertTrue(M2MBeaconMonitor.handlePushMessage(push("{\"type\": \"local_push\", \"title\": \"Hi\", \"message\": \"Come by\"}")));
        settle();

        Notification notification = lastNotification();
        assertEquals("Hi", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(android.R.drawable.star_on, notification.getSmallIcon().getResId());
        assertTrue(M2MBeaconMonitor.isM2MIntent(shadowOf(notification.contentIntent).getSavedIntent()));
        // An intent without the "m2m" extra is not the SDK's, so handlePushMessage returns false.
        assertFalse(M2MBeaconMonitor.handlePushMessage(new Intent().putExtra("message", "someone else's")));
        assertFalse(M2MBeaconMonitor.isM2MIntent(new Intent()));
    }

    @Test public void checkInOppsAreTheNearbyStoresNotCheckedInYet() throws Exception {
        locateAt(40.75, -73.98);
        M2MBeaconMonitor.getAvailableOpps(listener);
        settle();
        // answers[0] is the first opps answer, with two stores near the fix.
        assertEquals(2, answers.get(0).getJSONArray("opps").length());

        M2MBeaconMonitor.checkInToOpp("loc-1", listener);
        M2MBeaconMonitor.checkInToOpp("loc-9", listener);
        settle();
        // answers[1] follows the check-in to loc-1, which removes that store and leaves loc-2.
        JSONArray left = answers.get(1).getJSONArray("opps");
        assertEquals(1, left.length());
        assertEquals("loc-2", left.getJSONObject(0).getString("location_id"));
        assertEquals("Checked in at Corner Coffee", lastNotification().extras.getString(Notification.EXTRA_TEXT));
        // The check-in to loc-9 fails, and its error lands in answers[2] after the successful one.
        assertEquals("unknown location loc-9", answers.get(2).getString("message"));
    }

    @Test public void theLocationPermissionIsAskedForAndOnlyAGrantIsReported() {
        // The permission granted in initialise is revoked here, so the check returns false and a
        // request is made.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(M2MBeaconMonitor.checkLocationPermission());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        M2MBeaconMonitor.requestLocationPermission(screen, false);
        // 107 is the request code the SDK's request uses; onRequestPermissionResult only reports
        // results that carry it.
        assertEquals(107, shadowOf(screen).getLastRequestedPermission().requestCode);

        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        assertTrue(M2MBeaconMonitor.onRequestPermissionResult(107, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}, null));
        // A denial of any permission asked for makes the result false, even when another is
        // granted.
        assertFalse(M2MBeaconMonitor.onRequestPermissionResult(107, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}, null));
        // Results under a request code other than the SDK's are not reported as a grant.
        assertFalse(M2MBeaconMonitor.onRequestPermissionResult(1331, asked, new int[] {PackageManager.PERMISSION_GRANTED}, null));
    }

    @Test public void aBeaconOfTheStrategyInRangeGetsTheServersNotificationInTheBackground() throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth must be enabled on the adapter for the scanner and its scan results to be
        // used.
        shadowOf(adapter).setEnabled(true);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        byte[] advertisement = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, advertisement, 0, head.length);
        // After the 9-byte head, the fields are written big-endian as two longs, two shorts and
        // one byte, 8 + 8 + 2 + 2 + 1 = 21 bytes, which fills the 30-byte array exactly.
        java.nio.ByteBuffer.wrap(advertisement, 9, 21).putLong(0xf7826da64fa24e98L).putLong(0x8024bc5b71e0893eL)
                .putShort((short) 1).putShort((short) 1).put((byte) 0xC5);
        // The result carries an RSSI of -60 and a timestamp of 0.
        shadowOf(scanner).addScanResult(new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(advertisement), -60, 0));

        ServiceController<IBeaconService21> service = Robolectric.buildService(IBeaconService21.class).create().startCommand(0, 1);
        settle();
        // A beacon of the strategy in range, with the app in the background, leads to a
        // notification whose title is the matched store's name.
        assertEquals("Corner Coffee", lastNotification().extras.getString(Notification.EXTRA_TITLE));
        service.destroy();
        // Destroying the service must stop every scan it started.
        assertTrue(shadowOf(scanner).getActiveScans().isEmpty());
    }
}
