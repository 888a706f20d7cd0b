package com.talvato.android.quinoa.lib.errors;

/**
 * Kinds of recorded error: the prefix starts the error message, and a non-empty tag is added to
 * the error's tags.
 */
public enum ErrorType {
    GENERAL("", null);

    private final String prefix;
    private final String tag;

    ErrorType(final String prefix, final String tag) {
        this.prefix = prefix;
        this.tag = tag;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getTag() {
        return tag;
    }
}
