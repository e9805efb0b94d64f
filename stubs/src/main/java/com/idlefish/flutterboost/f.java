// Stand-in for flutter_boost's Platform (obfuscated f): the application, when the engine starts, and the page opener.
package com.idlefish.flutterboost;

import android.app.Application;

import java.util.Map;

public abstract class f {
    public c.a_2 ahV;

    public abstract Application getApplication();

    /** When the engine starts: c.b_2.ahM at once, c.b_2.ahN when the first activity is created. */
    public abstract int mz();

    public abstract void openContainer(String url, Map<String, Object> urlParams, Map<String, Object> exts);
}
