/*
 * Static logging front that forwards to one Logger: e goes to the info level and d goes to debug.
 */
package com.uc.base.net.unet;

public final class NetLog {
    /**
     * The default logger returns without formatting when no arguments are given, so String.format
     * is not reached for plain messages.
     */
    private static final Logger defaultLogger = new Logger() {
        @Override
        public void debug(String format, Object... args) {
            if (args == null || args.length == 0) {
                return;
            }

            String message = String.format(format, args);
        }

        @Override
        public void info(String format, Object... args) {
            if (args == null || args.length == 0) {
                return;
            }

            String message = String.format(format, args);
        }
    };

    private static Logger logger = defaultLogger;

    /**
     * tag is unused, and errors go through logger.info because Logger has no separate error
     * level.
     */
    public static void e(String tag, String format, Object... args) {
        if (logger != null) {
            logger.info(format, args);
        }
    }

    /**
     * The tag is ignored here as well.
     */
    public static void d(String tag, String format, Object... args) {
        if (logger != null) {
            logger.debug(format, args);
        }
    }
}
