package com.nortafen.m2m.internal;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.M2MListener;
import com.nortafen.m2m.data.Constants_BuildGenerated;
import com.nortafen.m2m.internal.actions.ActionHandler;
import com.nortafen.m2m.internal.actions.ActionHandlerContext;
import com.nortafen.m2m.internal.actions.ActionHandlerFactoryException;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.geofence.utils.M2MError;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.radiusnetworks.ibeacon.service.IBeaconService;
import com.nortafen.m2m.internal.radiusnetworks.ibeacon.service.IBeaconService21;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's service side: its requests to the server (on ExecutorUtil's thread), the actions the
 * server answers with, and the services.
 */
public final class M2MServiceUtil {
    private static String TAG = "inmarket." + M2MServiceUtil.class.getSimpleName();

    private static String host = Constants_BuildGenerated.API_HOST;
    private static WeakReference<M2MListener> adStatusListener = new WeakReference<M2MListener>(null);

    private M2MServiceUtil() {
    }

    /**
     * Picks the server (with useHostPreference, the QA host chosen into the default preferences'
     * "host") and tells it about this device and the publisher.
     */
    public static void initialise(Context context, boolean useHostPreference) {
        host = useHostPreference
                ? PreferenceManager.getDefaultSharedPreferences(context).getString("host", Constants_BuildGenerated.API_HOST)
                : Constants_BuildGenerated.API_HOST;
        M2MSvcConfig config = M2MSvcConfig.instance(context);
        request(context, Constants_BuildGenerated.DEVICE_INIT_PATH, null,
                "publisher_id", config.getPublisherId(),
                "model", Build.MODEL,
                "os_version", Build.VERSION.SDK_INT);
    }

    public static void startM2MService(Context context, M2MListener listener) {
        adStatusListener = new WeakReference<M2MListener>(listener);
        context.startService(new Intent(context, IBeaconConsumerService.class));
        if (listener != null) {
            listener.onStartM2MService();
        }
    }

    /** Sends the publisher's settings. */
    public static void doInit(Context context) {
        M2MSvcConfig config = M2MSvcConfig.instance(context);
        request(context, Constants_BuildGenerated.PUBLISHER_INIT_PATH, null,
                "publisher_id", config.getPublisherId(),
                "publisher_user_id", config.getPublisherUserId(),
                "opt_in_geofencing", config.isOptInForGeofencing(),
                "opt_in_push", config.isOptInForPush(),
                "stopped", config.isStopped(),
                "push_token", State.singleton().getPushToken());
    }

    public static void onForeground(Context context) {
        State.singleton().setForeground(context, true);
        updateServiceState(context);
    }

    /**
     * Runs the beacon scan while the SDK has been started, is not stopped and has UUIDs to look for,
     * and stops it otherwise. Each start restarts the scan with the config's UUIDs.
     */
    public static void updateServiceState(Context context) {
        M2MSvcConfig config = M2MSvcConfig.instance(context);
        Intent scan = new Intent(context, (Build.VERSION.SDK_INT >= 21) ? IBeaconService21.class : IBeaconService.class);
        State.singleton().setServicerestartRequired(false);
        if (config.didEverStart() && !config.isStopped() && !config.getProximityUuids().isEmpty()) {
            context.startService(scan);
        } else {
            context.stopService(scan);
        }
    }

    /** The check-in opportunities near the device, to listener.onAvailableOpps. */
    public static void getAvailableCheckinLocations(M2MListener listener) {
        checkinRequest(Constants_BuildGenerated.CHECKIN_LOCATIONS_AVAILABLE_PATH, null, listener);
    }

    /** Checks in; the opportunities left near the device go to listener.onAvailableOpps. */
    public static void manualCheckin(String checkinLocationId, M2MListener listener) {
        checkinRequest(Constants_BuildGenerated.CHECKIN_PATH, checkinLocationId, listener);
    }

    private static void checkinRequest(String path, String checkinLocationId, M2MListener listener) {
        Context context = State.singleton().getContext();
        Location location = lastLocation(context);
        request(context, path, listener,
                "location_id", checkinLocationId,
                "lat", (location == null) ? null : location.getLatitude(),
                "lon", (location == null) ? null : location.getLongitude());
    }

    /**
     * Runs the actions of a push message, given in its "m2m" extra (one action or an array). False
     * for any other message.
     */
    public static boolean handlePushMessage(Intent intent) {
        String payload = intent.getStringExtra("m2m");
        if (payload == null) {
            return false;
        }
        try {
            runActions(State.singleton().getContext(), new JSONTokener(payload).nextValue());
            return true;
        } catch (JSONException | ActionHandlerFactoryException e) {
            Log.e(TAG, "Push message unreadable", e);
            return false;
        }
    }

    public static WeakReference<M2MListener> getAdStatusListener() {
        return adStatusListener;
    }

    /** The device's last known location, or null (also without location permission). */
    public static Location lastLocation(Context context) {
        if (!M2MBeaconMonitor.checkLocationPermission(context)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return (location != null) ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Posts fields (name, value, ...; null values left out) with the device's id to path on the
     * server, in the background, and runs the actions of the answer's data. A listener gets the data
     * by onAvailableOpps, or the failure by onError, on the main thread.
     */
    public static void request(final Context context, final String path, final M2MListener listener, final Object... fields) {
        final Handler main = new Handler(Looper.getMainLooper());
        ExecutorUtil.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject data = send(context, path, fields);
                    runActions(context, data.getJSONArray("actions"));
                    if (listener != null) {
                        main.post(() -> listener.onAvailableOpps(data));
                    }
                } catch (IOException | JSONException | ActionHandlerFactoryException e) {
                    Log.e(TAG, "Request to " + path + " failed", e);
                    final M2MError error = new M2MError(e.getMessage());
                    if (listener != null) {
                        main.post(() -> listener.onError(error.toJson()));
                    }
                }
            }
        });
    }

    private static JSONObject send(Context context, String path, Object... fields) throws IOException, JSONException {
        JSONObject body = new JSONObject()
                .put("device_id", M2MSvcConfig.instance(context).getDeviceId())
                .put("os_type", "android")
                .put("relsno", Constants_BuildGenerated.RELSNO)
                .put("timestamp", System.currentTimeMillis() / 1000);
        for (int i = 0; i < fields.length; i += 2) {
            body.put((String) fields[i], fields[i + 1]);
        }
        Log.d(TAG, "POST " + path + " " + body);
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants_BuildGenerated.API_SCHEME + host + path).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        int status = connection.getResponseCode();
        JSONObject answer = new JSONObject(IoUtil.read((status < 400) ? connection.getInputStream() : connection.getErrorStream()));
        if (status != 200) {
            throw new IOException(answer.optString("error", "HTTP " + status));
        }
        return answer.getJSONObject("data");
    }

    /**
     * Queues the handlers of actions, in order. When they changed what the beacon scan looks for,
     * the scan follows.
     */
    static void runActions(final Context context, Object actions) throws ActionHandlerFactoryException {
        ActionHandlerContext handlerContext = new ActionHandlerContext(context);
        for (ActionHandler handler : ActionHandler.Type.factory(actions)) {
            if (handler.setContext(handlerContext).canRun(handlerContext)) {
                ExecutorUtil.executeTask(handler);
            }
        }
        ExecutorUtil.executeTask(new Runnable() {
            @Override
            public void run() {
                if (State.singleton().isServicerestartRequired()) {
                    updateServiceState(context);
                }
            }
        });
    }
}
