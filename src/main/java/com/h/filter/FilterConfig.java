/*
 * Holds a single shared PathFilter and an enabled flag that starts off; the nested Holder creates
 * the instance when it is first touched.
 */
package com.h.filter;

public final class FilterConfig {
    public PathFilter filter;

    public boolean enabled = false;

    private FilterConfig() {
    }

    public static final class Holder {
        public static final FilterConfig INSTANCE = new FilterConfig();
    }
}
