/*
 * Holds one process-wide context for CMS. init keeps the application context when there is one, so
 * the context passed in is not kept itself. getContext returns null until init has received a
 * non-null context.
 */
package com.uc.sdk.cms.env;

import android.content.Context;

/** The application context CMS runs in. Callers reach it as Holder or EnvironmentHolder. */
public final class CmsEnvironment {
    private Context context;

    public static final class Holder {
        public static final CmsEnvironment INSTANCE = new CmsEnvironment();
    }

    public static final class EnvironmentHolder {
        /**
         * This is the same object as Holder.INSTANCE, so both holders see one context.
         */
        public static final CmsEnvironment INSTANCE = Holder.INSTANCE;
    }

    private CmsEnvironment() {
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return context;
    }
}
