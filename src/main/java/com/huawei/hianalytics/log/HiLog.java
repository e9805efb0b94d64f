/*
 * Static logging facade that forwards a domain and message to one shared Logger at numeric levels
 * 3, 4, 5 and 6 for debug, info, warn and error. The Format variants check isLoggable first, so
 * String.format runs only for entries that will be kept.
 */
package com.huawei.hianalytics.log;

/**
 * 日志
 */
public abstract class HiLog {
    private static Logger logger = new Logger();

    public static void info(String domain, String message) {
        logger.log(4, domain, message);
    }

    public static void infoFormat(String domain, String format, Object ... args) {
        // 日志等级低于Logger2.INFO，不处理
        if (!logger.isLoggable(Logger.INFO)) {
            return;
        }
        // String.format throws IllegalFormatException if format and args do not match.
        String message = String.format(format, args);
        info(domain, message);
    }

    public static void warn(String domain, String message) {
        logger.log(5, domain, message);
    }

    public static void warnFormat(String domain, String format, Object ... args) {
        // 日志等级低于Logger2.WARN，不处理
        if (!logger.isLoggable(Logger.WARN)) {
            return;
        }
        String message = String.format(format, args);
        // Only warnFormat adds this prefix; a plain warn call passes the domain unchanged.
        domain = "HiAnalytics_" + domain;
        warn(domain, message);
    }

    public static void error(String domain, String message) {
        logger.log(6, domain, message);
    }

    public static void debug(String tag, String msg) {
        logger.log(3, tag, msg);
    }

}
