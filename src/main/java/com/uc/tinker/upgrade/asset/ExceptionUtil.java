package com.uc.tinker.upgrade.asset;

/** Text helpers for the deploy version and for exception stats. */
public final class ExceptionUtil {
    private static final String TINKER_ID_PREFIX = "tinker_id_";

    private ExceptionUtil() {
    }

    /** The deploy version of a Tinker id: the id without its "tinker_id_" prefix. */
    public static String formatTinkerId(String tinkerId) {
        if (tinkerId != null && tinkerId.startsWith(TINKER_ID_PREFIX)) {
            return tinkerId.substring(TINKER_ID_PREFIX.length());
        }
        return tinkerId;
    }

    /** The exception and its causes, "Type: message" joined by " caused by: ". */
    public static String getExceptionCauseString(Throwable e) {
        StringBuilder sb = new StringBuilder();
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (sb.length() > 0) {
                sb.append(" caused by: ");
            }
            sb.append(t.getClass().getName()).append(": ").append(t.getMessage());
        }
        return sb.toString();
    }
}
