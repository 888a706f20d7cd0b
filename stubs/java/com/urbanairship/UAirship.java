/*
 * Stand-in for Urban Airship's UAirship (com.urbanairship), the push service's client: only its
 * push manager, whose channel id is made once per install. Nothing is pushed.
 */
package com.urbanairship;

import com.urbanairship.push.PushManager;

public class UAirship {

    private static final UAirship shared = new UAirship();

    private final PushManager pushManager = new PushManager();

    public static UAirship shared() {
        return shared;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
