/*
 * Decides whether a QuinoaNotification has every string field it needs to be shown. A second check
 * also requires a non-null interval.
 */
package com.talvato.android.quinoa.lib.notifications;

import android.text.TextUtils;

public class QuinoaNotificationValidator {

    public boolean isValidToShow(QuinoaNotification quinoaNotification) {
        return quinoaNotification != null
                && stringIsValid(quinoaNotification.getId())
                && stringIsValid(quinoaNotification.getTitle())
                && stringIsValid(quinoaNotification.getText())
                && stringIsValid(quinoaNotification.getTicker())
                && stringIsValid(quinoaNotification.getUrl())
                && stringIsValid(quinoaNotification.getRedirectHandler());
    }

    /**
     * Rejects null, the empty string and the four-letter text "null". A string made only of
     * whitespace still passes.
     */
    public boolean stringIsValid(String testString) {
        return !(TextUtils.isEmpty(testString) || "null".equals(testString));
    }

    public boolean isValid(QuinoaNotification quinoaNotification) {
        // isValidToShow runs first and already rejects a null notification, so getInterval is
        // never called on null.
        return isValidToShow(quinoaNotification) && quinoaNotification.getInterval() != null;
    }
}
