/*
 * Level-filtered logger: log returns early unless the entry passes isLoggable, otherwise it builds
 * a LogRecord and formats its header and message.
 */
package com.huawei.hianalytics.log;

/**
 * 记录日志
 *
 */
public final class Logger {

    public static final int INFO = 4;

    public static final int WARN = 5;

    private static Threads recordFactory = new ThreadsImpl();

    private String tag;

    /**
     * With the default threshold of INFO, debug calls at level 3 are filtered out.
     */
    private int level = Logger.INFO;

    private boolean enabled = false;

    private LogRecord createRecord(int level, String domain, String message) {
        // The tag field is passed as is and is null unless set.
        return new LogRecord(tag, level, domain).append(message);
    }

    public void log(final int level, final String domain, final String message) {
        if(!isLoggable(level)) {
            return;
        }
        LogRecord record = createRecord(level, domain, message);
        String header = record.formatHeader();
        String message1 = record.formatMessage();
        StringBuilder sb = new StringBuilder();
        sb.append(header).append(message1);
    }

    public boolean isLoggable(int level) {
        // Both conditions must hold: with logging enabled, WARN (5) passes the INFO threshold of
        // 4, but 3 does not.
        return enabled && level >= this.level;
    }

}
