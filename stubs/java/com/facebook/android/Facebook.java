/*
 * Stand-in for the legacy Facebook SDK's Facebook (com.facebook.android): sign-in and the Graph
 * API. Sign-in is not rebuilt: authorize signs in at once the user set in stubs/facebook.properties
 * and answers through the listener. request answers "me" with that user's details, takes posts to
 * "me/feed" and keeps them (in memory), and lists them on a GET of "me/feed".
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

    public interface DialogListener {

        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String appId;
    private String accessToken;
    private final JSONArray feed = new JSONArray();

    public Facebook(String appId) {
        this.appId = appId;
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        authorize(activity, permissions, 0, listener);
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        accessToken = appId + "|" + UUID.randomUUID();
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", "0");
        listener.onComplete(values);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        // authorize answers at once, starting no activity, so no result comes back here.
    }

    public String logout(Context context) throws IOException {
        accessToken = null;
        return "true";
    }

    public synchronized String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
        try {
            if (accessToken == null)
                return error("OAuthException", 2500, "An active access token must be used to query information about the current user.");
            Properties user = new Properties();
            try (InputStream in = new FileInputStream("stubs/facebook.properties")) {
                user.load(in);
            }
            if (graphPath.equals("me")) {
                JSONObject me = new JSONObject().put("id", user.getProperty("id"));
                for (String field : parameters.getString("fields", "name").split(","))
                    me.putOpt(field, user.getProperty(field));
                return me.toString();
            }
            if (graphPath.equals("me/feed") && httpMethod.equals("POST")) {
                String id = user.getProperty("id") + "_" + (feed.length() + 1);
                feed.put(new JSONObject().put("id", id).put("message", parameters.getString("message")));
                return new JSONObject().put("id", id).toString();
            }
            if (graphPath.equals("me/feed"))
                return new JSONObject().put("data", feed).toString();
            return error("GraphMethodException", 100, "Unsupported " + httpMethod + " request: " + graphPath);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(String type, int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message).put("type", type).put("code", code)).toString();
    }
}
