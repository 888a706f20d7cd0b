/*
 * Error record serialized by Gson under the JSON keys class, message, occuredat, tags and
 * backtrace. The constructor turns the sdk version, app version and app id into a tag array and
 * appends the error tag only when it is non-empty.
 */
package com.talvato.android.quinoa.lib.errors;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvato.android.quinoa.lib.errors.upload.fields.BacktraceLineField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ErrorEvent {

    @SerializedName("class")
    private final String errorClass;

    @SerializedName("message")
    private final String errorMessage;

    @SerializedName("occuredat")
    private final String occuredAt;

    @SerializedName("tags")
    private final String[] tags;

    /**
     * The caller's array is stored as given, so later changes to it show through getBacktrace and
     * in equals.
     */
    @SerializedName("backtrace")
    private final BacktraceLineField[] backtrace;

    public ErrorEvent(final BacktraceLineField[] errorLines,
                      final String errorClass,
                      final String errorMessage,
                      final String errorTag,
                      final String sdkVersionName,
                      final String appVersion,
                      final String appId,
                      final String occuredAt) {

        this.backtrace = errorLines;
        this.errorClass = errorClass;
        this.errorMessage = errorMessage;
        this.occuredAt = occuredAt;

        // Fixed tag order: "sdkv:" plus sdk version, "appv:" plus app version, app id, then the
        // optional tag; for example versions "1" and "2", id "a" and tag "" give [sdkv:1, appv:2,
        // a]. A null version becomes the text "null", while a null app id is added as a null
        // element.
        final List<String> tags = new ArrayList<>();
        tags.add("sdkv:" + sdkVersionName);
        tags.add("appv:" + appVersion);
        tags.add(appId);

        // TextUtils.isEmpty treats both null and "" as empty, so either leaves the tag out.
        if (!TextUtils.isEmpty(errorTag)) {
            tags.add(errorTag);
        }

        this.tags = tags.toArray(new String[tags.size()]);
    }

    public BacktraceLineField[] getBacktrace() {
        return backtrace;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String[] getTags() {
        return tags;
    }

    public String getErrorClass() {
        return errorClass;
    }

    @SuppressWarnings("PMD")
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Uses instanceof, so subclass instances can compare equal to an ErrorEvent.
        if (!(o instanceof ErrorEvent)) return false;

        final ErrorEvent that = (ErrorEvent) o;

        if (errorClass != null ? !errorClass.equals(that.errorClass) : that.errorClass != null)
            return false;
        if (errorMessage != null ? !errorMessage.equals(that.errorMessage) : that.errorMessage != null)
            return false;
        if (occuredAt != null ? !occuredAt.equals(that.occuredAt) : that.occuredAt != null)
            return false;
        // Arrays.equals compares element by element, so backtrace equality rests on
        // BacktraceLineField.equals.
        if (!Arrays.equals(tags, that.tags)) return false;
        return Arrays.equals(backtrace, that.backtrace);

    }

    @SuppressWarnings({"all"})
    @Override
    public int hashCode() {
        // Hashes the same five fields as equals, with arrays hashed by content to match
        // Arrays.equals.
        int result = errorClass != null ? errorClass.hashCode() : 0;
        result = 31 * result + (errorMessage != null ? errorMessage.hashCode() : 0);
        result = 31 * result + (tags != null ? Arrays.hashCode(tags) : 0);
        result = 31 * result + (backtrace != null ? Arrays.hashCode(backtrace) : 0);
        result = 31 * result + (occuredAt != null ? occuredAt.hashCode() : 0);
        return result;

    }

    @Override
    public String toString() {
        return "ErrorEvent{" +
                "errorClass='" + errorClass + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", occuredAt='" + occuredAt + '\'' +
                ", tags=" + Arrays.toString(tags) +
                ", backtrace=" + Arrays.toString(backtrace) +
                '}';
    }
}
