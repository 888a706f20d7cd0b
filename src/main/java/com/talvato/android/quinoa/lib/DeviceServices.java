package com.talvato.android.quinoa.lib;

import android.content.pm.PackageManager;

/**
 * Facts about the device's installed services.
 */
public class DeviceServices {

    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private final QuinoaContext quinoaContext;

    public DeviceServices(final QuinoaContext quinoaContext) {
        this.quinoaContext = quinoaContext;
    }

    /**
     * The version code of Google Play services, or 0 when they are not installed.
     */
    public int getGooglePlayServicesVersion() {
        try {
            return quinoaContext.getContext().getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
