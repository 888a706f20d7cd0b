/*
 * Plain Gson model of a notification: each field is filled from the JSON key named in its
 * annotation, and a missing key leaves its field null. The class only reads, with one getter per
 * field.
 */
package com.talvato.android.quinoa.lib.notifications;

import com.google.gson.annotations.SerializedName;

/**
 * A notification as the SDK receives it in JSON.
 */
public class QuinoaNotification {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    @SerializedName("ticker")
    private String ticker;

    @SerializedName("url")
    private String url;

    @SerializedName("redirect_handler")
    private String redirectHandler;

    /**
     * Null when the notification has no interval.
     */
    @SerializedName("interval")
    private Long interval;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTicker() {
        return ticker;
    }

    public String getUrl() {
        return url;
    }

    public String getRedirectHandler() {
        return redirectHandler;
    }

    /**
     * A Long, not a long, so an absent interval stays null instead of becoming 0.
     */
    public Long getInterval() {
        return interval;
    }
}
