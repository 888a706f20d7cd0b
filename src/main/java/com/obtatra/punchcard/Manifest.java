/*
 * Holds the app's own permission name strings as constants, nested under a permission class the
 * way the platform Manifest does.
 */
package com.obtatra.punchcard;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.obtatra.punchcard.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE = "com.obtatra.punchcard.permission.RECEIVE_ADM_MESSAGE";
        public static final String UA_DATA = "com.obtatra.punchcard.permission.UA_DATA";
    }
}
