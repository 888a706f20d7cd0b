/*
 * Holds one cached config per application, loaded lazily from the m2m preferences and written back
 * only by commit. instance rebuilds the object when it is asked from another application context,
 * restores the transient context and pushes the debug flag into Log. Setters change memory only,
 * and the list getters hand out the live lists, so any change survives a restart only after
 * commit.
 */
package com.nortafen.m2m.internal.data;

import android.content.Context;

import com.nortafen.m2m.M2MConfig;
import com.nortafen.m2m.internal.geofence.utils.InternalStorageUtility;
import com.nortafen.m2m.internal.log.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The SDK's persistent state: the publisher's settings and what the server's actions set. It is
 * kept serialized in the SDK's preferences. There is one shared instance for the application, so
 * the lists that the action handlers fill are the ones commit writes.
 */
public class M2MSvcConfig implements M2MConfig, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Guarded by the synchronized instance method and replaced whenever the application context
     * changes.
     */
    private static M2MSvcConfig instance;

    /** The application whose preferences hold this config. */
    private transient Context application;

    /**
     * Random at construction and then saved with the object, so it stays the same across restarts
     * once committed.
     */
    private final String deviceId = UUID.randomUUID().toString();
    private String publisherId;
    private String publisherUserId;
    private int notificationDrawableId;
    private boolean optInForGeofencing;
    private boolean optInForPush;
    private boolean stopped;
    private boolean didEverStart;
    private int server_time_offset;
    private boolean enableDebugLog;
    private String adUrl = "";
    private String strategyType = "original";
    /**
     * Final and filled in place; it is serialized together with the rest of the config.
     */
    private final ArrayList<CP_Location> locationsList = new ArrayList<CP_Location>();
    private final ArrayList<IBeacon> beaconsList = new ArrayList<IBeacon>();
    private final ArrayList<String> proximityUuids = new ArrayList<String>();

    public static synchronized M2MSvcConfig instance(Context context) {
        Context application = context.getApplicationContext();
        // Compared by reference: a different application context forces a fresh load from
        // preferences.
        if (instance == null || instance.application != application) {
            String saved = application.getSharedPreferences("m2m", Context.MODE_PRIVATE).getString("config", null);
            // With nothing saved, a new config with a new device id is made; a saved string that
            // cannot be read makes deserializeObject throw IllegalStateException.
            instance = (saved == null) ? new M2MSvcConfig() : (M2MSvcConfig) InternalStorageUtility.deserializeObject(saved);
            // Transient, so it is never in the saved string and has to be set after every load.
            instance.application = application;
            // Keeps the log switch in step with the saved flag.
            Log.debug = instance.enableDebugLog;
        }
        return instance;
    }

    public synchronized void commit(Context context) {
        // Writes synchronously with commit(); synchronized so that two commits of this instance do
        // not interleave.
        context.getSharedPreferences("m2m", Context.MODE_PRIVATE).edit()
                .putString("config", InternalStorageUtility.serializeObject(this)).commit();
    }

    /** This install's id on the server. */
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    @Override
    public String getPublisherUserId() {
        return publisherUserId;
    }

    public void setPublisherUserId(String publisherUserId) {
        this.publisherUserId = publisherUserId;
    }

    public int getNotificationDrawableId() {
        return notificationDrawableId;
    }

    public void setNotificationDrawableId(int notificationDrawableId) {
        this.notificationDrawableId = notificationDrawableId;
    }

    @Override
    public boolean isOptInForGeofencing() {
        return optInForGeofencing;
    }

    public void setOptInForGeofencing(boolean optInForGeofencing) {
        this.optInForGeofencing = optInForGeofencing;
    }

    @Override
    public boolean isOptInForPush() {
        return optInForPush;
    }

    public void setOptInForPush(boolean optInForPush) {
        this.optInForPush = optInForPush;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean didEverStart() {
        return didEverStart;
    }

    public void setDidEverStart(boolean didEverStart) {
        this.didEverStart = didEverStart;
    }

    /** Seconds from this device's clock to the server's. */
    public void setServer_time_offset(int server_time_offset) {
        this.server_time_offset = server_time_offset;
    }

    public void setEnableDebugLog(boolean enableDebugLog) {
        this.enableDebugLog = enableDebugLog;
        // Takes effect in Log at once, before any commit.
        Log.debug = enableDebugLog;
    }

    /** The interstitial page. */
    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(String strategyType) {
        this.strategyType = strategyType;
    }

    /** The exit geofences of the strategy. */
    public List<CP_Location> getLocationsList() {
        // The live list, not a copy: edits change the config directly.
        return locationsList;
    }

    public List<IBeacon> getBeaconsList() {
        return beaconsList;
    }

    /** The UUIDs the beacon scan looks for. */
    public List<String> getProximityUuids() {
        // Read by the beacon scan on every advertisement.
        return proximityUuids;
    }
}
