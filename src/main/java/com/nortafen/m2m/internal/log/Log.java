package com.nortafen.m2m.internal.log;

import com.nortafen.m2m.data.Constants_BuildGenerated;

/**
 * The SDK's log, written to android.util.Log. Verbose and debug lines are written only while debug
 * logging is on, which the server's config action switches. The channels are switched by the
 * build's flags, except for their errors.
 */
public final class Log {

    public static volatile boolean debug = Constants_BuildGenerated.DEBUG_LOGGING;

    /** What the SDK tells the publisher. */
    public static final Channel PUB_INFO = new Channel(true);
    /** Bluetooth scanning. */
    public static final Channel BT = new Channel(Constants_BuildGenerated.DEBUG_BT);

    private Log() {
    }

    public static void v(String tag, String msg) {
        if (debug) android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, msg, t);
    }

    public static final class Channel {
        private final boolean on;

        Channel(boolean on) {
            this.on = on;
        }

        public void v(String tag, String msg) {
            if (on) android.util.Log.v(tag, msg);
        }

        public void d(String tag, String msg) {
            if (on) android.util.Log.d(tag, msg);
        }

        public void i(String tag, String msg) {
            if (on) android.util.Log.i(tag, msg);
        }

        public void e(String tag, String msg) {
            android.util.Log.e(tag, msg);
        }
    }
}
