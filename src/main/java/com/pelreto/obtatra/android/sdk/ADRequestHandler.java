package com.pelreto.obtatra.android.sdk;

/**
 * Obtatra advertisement request handler interface.
 * Used with {@link Obtatra#requestAD}
 */
public interface ADRequestHandler {
   
    /**
     * Handles receipt of an advertisement.
     * @param ad the advertisement available.
     */
   public void onADAvailable(Advertisement ad);
   
    /**
     * Handles failure to retrieve an advertisement.
     * @param msg message indicating the reason.
     */
   public void onADUnAvailable(String msg);
}
