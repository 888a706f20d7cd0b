/*
 * Runs every submitted task one at a time, in submission order, on a single daemon thread named
 * "m2m", so queued tasks never overlap.
 */
package com.nortafen.m2m.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread runs the SDK's requests and action handlers, in the order given.
 */
public final class ExecutorUtil {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "m2m");
            // As a daemon, this thread does not by itself keep the JVM alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    private ExecutorUtil() {
    }

    public static Future<?> executeTask(Runnable task) {
        return executor.submit(task);
    }
}
