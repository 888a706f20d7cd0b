package com.nortafen.m2m;

/**
 * The SDK's settings as the publisher made them, returned by M2MBeaconMonitor.getConfig().
 */
public interface M2MConfig {

    String getPublisherId();

    String getPublisherUserId();

    boolean isOptInForGeofencing();

    boolean isOptInForPush();

    /**
     * True after stopService() until the service is started again.
     */
    boolean isStopped();
}
