/*
 * Captures one log entry. At construction it stamps the time, thread id and process id, and takes
 * a source file and line from the current thread's stack. append then builds the body.
 * formatHeader, formatMessage and toString render a bracketed header and the body, each through
 * the same private builders, so all three stay consistent.
 */
package com.huawei.hianalytics.log;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 包装日志
 */
public final class LogRecord {

    private String tag = null;

    private String domain = "HA";

    private int level = 0;

    private long timestamp = 0;

    private long threadId = 0;

    private int processId;

    private String fileName;

    private int lineNumber;

    private final StringBuilder message = new StringBuilder();

    /**
     * Index into getStackTrace for the frame whose file and line are reported; if the stack is not
     * deeper than this, fileName stays null and lineNumber stays 0.
     */
    private int stackDepth = 7;

    LogRecord(String tag, int level, String domain) {
        this.tag = tag;
        this.level = level;
        // A null domain keeps the default "HA".
        if (null != domain) {
            this.domain = domain;
        }
        timestamp = System.currentTimeMillis();
        Thread th = Thread.currentThread();
        threadId = th.getId();
        processId = android.os.Process.myPid();
        StackTraceElement[] stacks = th.getStackTrace();
        if (stacks.length > stackDepth) {
            final StackTraceElement stack = stacks[stackDepth];
            fileName = stack.getFileName();
            lineNumber = stack.getLineNumber();
        }
    }

    /**
     * Goes through StringBuilder.append(Object), so a null argument appends "null". It returns
     * this so that calls can chain, as Logger.createRecord does.
     */
    public <T> LogRecord append(T t) {
        message.append(t);
        return this;
    }

    public String formatHeader() {
        StringBuilder sb = new StringBuilder();
        appendHeader(sb);
        return sb.toString();
    }

    public String formatMessage() {
        StringBuilder sb = new StringBuilder();
        appendMessage(sb);
        return sb.toString();
    }

    @Override
    public String toString() {
        // The 4096-character capacity is only a sizing hint; longer entries still grow the
        // builder.
        StringBuilder sb = new StringBuilder(4 * 1024);
        appendHeader(sb);
        appendMessage(sb);
        return sb.toString();
    }

    private StringBuilder appendHeader(StringBuilder input) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                Locale.getDefault());
        input.append('[').append(format.format(timestamp));
        final String levelName = EventSinkHolder.levelName(level);
        input.append(' ').append(levelName).append('/').append(tag).append('/')
                .append(domain);
        input.append(' ').append(processId).append(':').append(threadId);
        input.append(' ').append(fileName).append(':').append(lineNumber);
        input.append(']');
        return input;
    }

    private StringBuilder appendMessage(StringBuilder input) {
        // The leading space separates the body from the closing bracket of the header when
        // toString joins them.
        input.append(' ').append(message.toString());
        return input;
    }

}
