package com.uc.platform.webcontainer;

/**
 * This module's resource ids under the names its code uses; in the one-module app they are the
 * app's own.
 */
public final class R2 {
    public static final class layout {
        public static final int fragment_common_webcontainer = com.uapp.bbq.R.layout.fragment_common_webcontainer;
    }
}
