/*
 * Stand-in for the SessionM SDK's SessionM (com.sessionm.api), a rewards service: a session that
 * runs while the app's activities are started, and a user whose point balance comes from the
 * actions logged. The points each action earns are set, as on the service's portal, in
 * stubs/sessionm.properties (action=points). Achievements, messages and the portal are not rebuilt.
 */
package com.sessionm.api;

import android.app.Activity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionM {

    public enum State { STOPPED, STARTED_ONLINE }

    private static final SessionM instance = new SessionM();

    private final List<String> actions = new CopyOnWriteArrayList<String>();
    private int started;
    private User user;
    private SessionListener listener;

    public static SessionM getInstance() {
        return instance;
    }

    public void setAutopresentMode(boolean autopresent) {
        // Achievements are not rebuilt, so there is nothing to present.
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    /** The first started activity starts the session; the user is known from then on. */
    public synchronized void onActivityStart(Activity activity) {
        if (started++ == 0) {
            if (user == null)
                user = new User(actions, points());
            changeState(State.STARTED_ONLINE);
        }
    }

    public void onActivityResume(Activity activity) {
        // The portal is not rebuilt, so no activity is needed to show it.
    }

    public void onActivityPause(Activity activity) {
    }

    /** The last stopped activity stops the session. */
    public synchronized void onActivityStop(Activity activity) {
        if (started > 0 && --started == 0)
            changeState(State.STOPPED);
    }

    /** Actions logged before the session starts count once it has. */
    public void logAction(String action) {
        actions.add(action);
        if (user != null && listener != null)
            listener.onUserUpdated(this, user);
    }

    /** Null until the session has started. */
    public User getUser() {
        return user;
    }

    private void changeState(State state) {
        if (listener != null)
            listener.onSessionStateChanged(this, state);
    }

    private static Properties points() {
        Properties points = new Properties();
        try (InputStream in = new FileInputStream("stubs/sessionm.properties")) {
            points.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return points;
    }
}
