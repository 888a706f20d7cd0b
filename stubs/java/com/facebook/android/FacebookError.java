/*
 * Stand-in for the legacy Facebook SDK's FacebookError (com.facebook.android): an error answered
 * by the Graph API (see Util.parseJson).
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

    private final int errorCode;

    public FacebookError(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
