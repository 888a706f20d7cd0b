/*
 * Records one action taken on a notification as a value object: which notification, which action
 * code, and when. Gson serializes it under snake_case keys, and as a Parcelable it can be placed
 * in Intents and Bundles. Equality, hashing and the tag are all derived from the same three
 * fields. Two events with the same id, action and timestamp are therefore interchangeable.
 */
package com.talvato.android.quinoa.lib.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuinoaNotificationEvent implements Parcelable {

    /**
     * Action codes stored in actionId. They are package-private, so only this package can name
     * them. The constructor does not check that a value falls within 1 to 7.
     */
    static final int ACTION_SENT = 1;
    static final int ACTION_CLICKED = 2;
    static final int ACTION_CANCELED = 3;
    static final int ACTION_REFRESHED = 4;
    static final int INVALID_NOTIFICATION = 5;
    static final int USER_OPTED_OUT = 6;
    static final int PERMISSION_DENIED = 7;

    @SerializedName("notification_id")
    private String notificationId;

    @SerializedName("action_id")
    private int actionId;

    @SerializedName("timestamp")
    private long eventTimestamp;

    /**
     * Standard Parcelable factory: the system uses it to rebuild events from a parcel through the
     * protected constructor.
     */
    public static final Creator<QuinoaNotificationEvent> CREATOR = new Creator<QuinoaNotificationEvent>() {
        @Override
        public QuinoaNotificationEvent createFromParcel(Parcel in) {
            return new QuinoaNotificationEvent(in);
        }

        @Override
        public QuinoaNotificationEvent[] newArray(int size) {
            return new QuinoaNotificationEvent[size];
        }
    };

    public QuinoaNotificationEvent(String notificationId, int actionId, long eventTimestamp) {
        this.notificationId = notificationId;
        this.actionId = actionId;
        this.eventTimestamp = eventTimestamp;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: string, int, long. Changing
     * either side alone would misread every later field.
     */
    protected QuinoaNotificationEvent(Parcel in) {
        notificationId = in.readString();
        actionId = in.readInt();
        eventTimestamp = in.readLong();
    }

    /**
     * Joins the three fields with underscores. For example, id "abc", action 2 and timestamp 1000
     * give "abc_2_1000". A null id becomes the text "null", so it still yields a tag.
     */
    public String getTag() {
        return notificationId + "_" + actionId + "_" + eventTimestamp;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public int getActionId() {
        return actionId;
    }

    public long getEventTimestamp() {
        return eventTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        QuinoaNotificationEvent that = (QuinoaNotificationEvent) o;

        // The id is compared null-safely, so two events that both have a null id can still be
        // equal.
        return actionId == that.actionId && eventTimestamp == that.eventTimestamp
                && (notificationId != null ? notificationId.equals(that.notificationId) : that.notificationId == null);
    }

    @Override
    public int hashCode() {
        int result = notificationId != null ? notificationId.hashCode() : 0;
        result = 31 * result + actionId;
        // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (eventTimestamp ^ (eventTimestamp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "QuinoaNotificationEvent{" +
                "notificationId='" + getNotificationId() + '\'' +
                ", actionId=" + getActionId() +
                ", eventTimestamp=" + getEventTimestamp() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getNotificationId());
        dest.writeInt(getActionId());
        dest.writeLong(getEventTimestamp());
    }
}
