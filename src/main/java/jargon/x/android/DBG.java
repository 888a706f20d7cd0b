/*
 * Holds static logging helpers and feature flags. Every message and throwable goes to the Android
 * debug log under the DBG tag, and the logMessage and logThrowable aliases forward to m.
 */
package jargon.x.android;

import android.util.Log;

// Debugging utility
public class DBG {
    
    //=================================================
    // Diagnostics
    //=================================================
    public static final boolean diagnostics=false;
    public static final boolean verbose=false;
    
    //=================================================
    // Functional
    //=================================================
    public static final boolean rest=false;
    /**
     * These are compile-time constants, so when they are false the compiler can drop checks
     * guarded by them.
     */
    public static final boolean webkit=false;
    public static final boolean controller=false;
    public static final boolean policy=false;
    
    //=================================================
    // Logging
    //=================================================
    public static final void m(String message) {
        Log.d(TAG,message);
        }
    public static final void m(Throwable throwable) {
        // Logs a fixed message with the throwable's stack trace attached.
        Log.d(TAG,"XXX",throwable);
        }
    public static final void logMessage(String message) {
        m(message);
        }
    public static final void logThrowable(Throwable throwable) {
        m(throwable);
        }
    
    // Log tag
    public static final String TAG="DBG";
    
    // (private) Construction
    private DBG() {
        }
    
    }
