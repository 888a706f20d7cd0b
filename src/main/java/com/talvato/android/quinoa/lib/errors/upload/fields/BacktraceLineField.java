/*
 * Holds the file, line and method of one backtrace frame, serialized by Gson under those same
 * names; two lines are equal when all three fields match, nulls included.
 */
package com.talvato.android.quinoa.lib.errors.upload.fields;

import com.google.gson.annotations.SerializedName;

/**
 * One line of an error's backtrace.
 */
public class BacktraceLineField {

    @SerializedName("file")
    private final String file;

    @SerializedName("line")
    private final String line;

    @SerializedName("method")
    private final String method;

    public BacktraceLineField(final String file, final String line, final String method) {
        this.file = file;
        this.line = line;
        this.method = method;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof BacktraceLineField)) return false;

        final BacktraceLineField that = (BacktraceLineField) o;

        // Each field comparison counts two nulls as equal and a null against a value as different.
        if (file != null ? !file.equals(that.file) : that.file != null) return false;
        if (line != null ? !line.equals(that.line) : that.line != null) return false;
        return method != null ? method.equals(that.method) : that.method == null;
    }

    @Override
    public int hashCode() {
        // Combines the three hashes with the factor 31, a null counting as 0, so equal lines hash
        // alike.
        int result = file != null ? file.hashCode() : 0;
        result = 31 * result + (line != null ? line.hashCode() : 0);
        result = 31 * result + (method != null ? method.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Renders as file:line method, e.g. "Foo.java:12 run"; a null part prints as "null".
        return file + ":" + line + " " + method;
    }
}
