// Stand-in for the UC downloader's header helpers (not served): case-insensitive header lookup and the
// whole length of a Content-Range value.
package com.uc.browser.download.downloader.impl.util;

import java.util.Map;

public final class HeaderUtils {
    public static final class ContentRange {
        /** The whole length after the '/'. */
        public final long length;

        ContentRange(long length) {
            this.length = length;
        }
    }

    private HeaderUtils() {
    }

    public static String getHeaderValue(String name, Map<String, String> headers) {
        if (name == null || headers == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** "bytes first-last/length"; null when the value has no numeric length. */
    public static ContentRange parseContentRange(String value) {
        int slash = value == null ? -1 : value.lastIndexOf('/');
        if (slash < 0) {
            return null;
        }
        try {
            return new ContentRange(Long.parseLong(value.substring(slash + 1).trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
