/*
 * Builds ThreadFactory objects that wrap a backing factory, by default
 * Executors.defaultThreadFactory. Each new thread's name, daemon flag, priority and
 * uncaught-exception handler are changed only where that setting is non-null. build copies the
 * settings into the returned factory, so later changes to the builder do not affect a factory
 * already built.
 */
package com.uc.pushbase.pool;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadFactoryBuilder {

    private String nameFormat;
    private Boolean daemon;
    private Integer priority;
    private Thread.UncaughtExceptionHandler uncaughtHandler;
    private ThreadFactory backingFactory;

    public ThreadFactoryBuilder() {
        nameFormat = null;
        daemon = null;
        priority = null;
        uncaughtHandler = null;
        backingFactory = null;
    }

    /**
     * Sets the thread name format, e.g. "pool-%d"; it is formatted once to check it.
     *
     * @param nameFormat String
     * @return ThreadFactoryBuilder
     */
    public final ThreadFactoryBuilder setNameFormat(String nameFormat) {
        // Formatting with 0 makes a bad pattern throw IllegalFormatException here rather than at
        // the first newThread call; "demo-pool-%d" gives "demo-pool-0".
        String unused = format(nameFormat, 0);
        this.nameFormat = nameFormat;
        return this;
    }

    static String format(String format, Object... args) {
        // Locale.ROOT keeps the thread numbers in ASCII digits whatever the device locale is.
        return String.format(Locale.ROOT, format, args);
    }


    /**
     * @return ThreadFactory
     */
    public final ThreadFactory build() {
        final String nameFormat = this.nameFormat;
        final Boolean daemon = this.daemon;
        final Integer priority = this.priority;
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.uncaughtHandler;
        final ThreadFactory backingThreadFactory = (backingFactory != null) ? backingFactory : Executors.defaultThreadFactory();
        // Each built factory has its own counter, so two factories built from the same format both
        // start at 0.
        final AtomicLong count = (nameFormat != null) ? new AtomicLong(0L) : null;
        return new ThreadFactory() {

            @Override
            public final Thread newThread(Runnable runnableArg) {
                Thread thread = backingThreadFactory.newThread(runnableArg);
                if (nameFormat != null) {
                    // Threads are numbered in creation order: the third thread from "demo-pool-%d"
                    // is named "demo-pool-2".
                    thread.setName(format(nameFormat, count.getAndIncrement()));
                }

                // A null setting keeps whatever the backing factory chose for that thread.
                if (daemon != null) {
                    thread.setDaemon(daemon);
                }

                if (priority != null) {
                    thread.setPriority(priority);
                }

                if (uncaughtExceptionHandler != null) {
                    thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
                }
                return thread;
            }
        };
    }
}
