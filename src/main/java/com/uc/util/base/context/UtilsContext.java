package com.uc.util.base.context;

import android.content.Context;

/**
 * The application context the util helpers read; set once by the application at start.
 */
public final class UtilsContext {
    public static Context sAppContext;

    private UtilsContext() {
    }
}
