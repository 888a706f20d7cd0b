/*
 * Keeps the most recent errors in a shared-preferences file as a single Gson JSON string.
 * recordError reads the stored queue and turns the throwable into an ErrorEvent with its class
 * name, prefixed message, up to five stack frames and a UTC timestamp. It appends the event, drops
 * the oldest when more than five remain, and writes the queue back. getErrorsAndClear reads the
 * queue, deletes the key and returns the events oldest first. Both methods run under one static
 * lock, so their read-modify-write cycles never interleave across instances in the process.
 */
package com.talvato.android.quinoa.lib.errors;

import android.content.SharedPreferences;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.errors.upload.fields.BacktraceLineField;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.TimeZone;

public class ErrorManager {

    // The schema used by the microservice for dates
    public static final String DATE_FORMAT_QUINOA_SERVICE_COMPAT = "yyyy-MM-dd HH:mm:ss ZZ";

    public static final String UTC_TZ_ID = "UTC";

    @VisibleForTesting
    static final String ERROR_STORE = "sense360_errors";

    @VisibleForTesting
    static final String ERROR_KEY = "errors";

    /**
     * Cap enforced by recordError: once the queue exceeds it, one event is removed from the head.
     */
    @VisibleForTesting
    static final int MAX_ERRORS = 5;

    /**
     * TypeToken lets Gson rebuild the stored JSON as a first-in first-out ArrayDeque of
     * ErrorEvent.
     */
    private static final Type ERROR_EVENT_TYPE = new TypeToken<ArrayDeque<ErrorEvent>>() {
    }.getType();

    /**
     * Static so that every instance, all reading and writing the same preference key, shares one
     * lock.
     */
    private static final Object LOCK = new Object();

    private final SharedPreferences preferences;

    /**
     * SimpleDateFormat is not thread-safe; here it is used only from recordError inside the lock.
     */
    private final SimpleDateFormat dateFormat;

    private final String appId;

    private final String appVersion;


    public ErrorManager(final QuinoaContext quinoaContext) {
        this.preferences = quinoaContext.getSharedPreferences(ERROR_STORE);
        this.appId = quinoaContext.getAppId();
        this.appVersion = quinoaContext.getAppVersion();
        this.dateFormat = new SimpleDateFormat(DATE_FORMAT_QUINOA_SERVICE_COMPAT);
        // With the UTC zone the "ZZ" part of the pattern always renders as +0000.
        this.dateFormat.setTimeZone(TimeZone.getTimeZone(UTC_TZ_ID));
    }

    public ErrorEvent recordError(final Throwable ex, final ErrorType errorType) {
        synchronized (LOCK) {
            final Queue<ErrorEvent> errors = getExistingErrors();
            final ErrorEvent errorEvent = convertToErrorEvent(ex, errorType, "3.4.1", appVersion, appId);
            errors.add(errorEvent);
            // For example with five events stored, adding a sixth makes six and remove() drops the
            // head, the oldest one.
            if (errors.size() > MAX_ERRORS) {
                errors.remove();
            }
            storeErrors(errors);
            return errorEvent;
        }
    }

    public ErrorEvent[] getErrorsAndClear() {
        synchronized (LOCK) {
            final Queue<ErrorEvent> errorQueue = getExistingErrors();
            final SharedPreferences.Editor editor = preferences.edit();
            // commit writes synchronously; the returned array is built from the queue read before
            // the key was removed.
            editor.remove(ERROR_KEY).commit();
            final ErrorEvent[] errorEvents = new ErrorEvent[errorQueue.size()];
            return errorQueue.toArray(errorEvents);
        }
    }

    private Queue<ErrorEvent> getExistingErrors() {
        final String queueSerialized = preferences.getString(ERROR_KEY, "");
        final Queue<ErrorEvent> errorQueue;
        // A missing key yields the "" default, so an empty deque sized for the cap is returned.
        if (!TextUtils.isEmpty(queueSerialized)) {
            errorQueue = GlobalGson.INSTANCE.fromJson(queueSerialized, ERROR_EVENT_TYPE);
        } else {
            errorQueue = new ArrayDeque<>(MAX_ERRORS);
        }
        return errorQueue;
    }

    private ErrorEvent convertToErrorEvent(final Throwable ex,
                                           final ErrorType errorType,
                                           final String sdkVersion,
                                           final String appVersion,
                                           final String appId) {
        final BacktraceLineField[] backtrace = convertBacktrace(ex.getStackTrace());
        // A throwable with a null message yields the prefix followed by "null".
        final String errorMessage = errorType.getPrefix() + ex.getMessage();
        return new ErrorEvent(backtrace,
                ex.getClass().getSimpleName(),
                errorMessage,
                errorType.getTag(),
                sdkVersion,
                appVersion,
                appId,
                getFormattedDate(new Date()));
    }

    @VisibleForTesting
    protected String getFormattedDate(final Date date) {
        return dateFormat.format(date);
    }

    private BacktraceLineField[] convertBacktrace(final StackTraceElement[] stackTraceElements) {
        final int numberOfLines = 5;
        // Index of the first frame whose class name starts with the fixed package prefix, or 0
        // when none matches.
        final int sense360Index = findFirstSense360Index(stackTraceElements);
        // Look back one from sense360Index so we capture the first part of the trace.
        int firstElementIndex = sense360Index > 0 ? sense360Index - 1 : sense360Index;
        int linesRecovered = 0;
        final List<BacktraceLineField> errorsList = new ArrayList<>(numberOfLines*2);
        // For example a first match at index 3 gives a start of 2 and copies frames 2 through 6;
        // shorter traces copy up to the end, and an empty trace gives an empty array.
        for (int i = firstElementIndex; i < stackTraceElements.length && linesRecovered < numberOfLines; i++) {
            final StackTraceElement element = stackTraceElements[i];
            errorsList.add(new BacktraceLineField(element.getFileName(),
                    Integer.toString(element.getLineNumber()),
                    element.getMethodName()));
            linesRecovered++;
        }
        final BacktraceLineField[] backtraceLineFields = new BacktraceLineField[errorsList.size()];
        return errorsList.toArray(backtraceLineFields);
    }

    /**
     * Returns 0 both when frame 0 matches and when no frame matches, so callers cannot tell the
     * two apart.
     */
    private int findFirstSense360Index(StackTraceElement[] stackTrace) {
        for (int i = 0; i < stackTrace.length; i++) {
            final StackTraceElement element = stackTrace[i];
            if (element.getClassName().startsWith("com.talvato")) {
                return i;
            }
        }
        return 0;
    }

    private void storeErrors(final Queue<ErrorEvent> errorsToStore) {
        final SharedPreferences.Editor editor = preferences.edit();
        final String serializedErrors = GlobalGson.INSTANCE.toJson(errorsToStore);
        editor.putString(ERROR_KEY, serializedErrors);
        // commit blocks until the JSON string is written.
        editor.commit();
    }
}
