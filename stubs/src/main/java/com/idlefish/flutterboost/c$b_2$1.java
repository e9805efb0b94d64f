// Stand-in for flutter_boost's Platform built from a ConfigBuilder (obfuscated c$b_2$1).
package com.idlefish.flutterboost;

import android.app.Application;

import java.util.Map;

public final class c$b_2$1 extends f {
    private final c.b_2 builder;

    public c$b_2$1(c.b_2 builder) {
        this.builder = builder;
    }

    @Override
    public Application getApplication() {
        return builder.application;
    }

    @Override
    public int mz() {
        return builder.ahR;
    }

    @Override
    public void openContainer(String url, Map<String, Object> urlParams, Map<String, Object> exts) {
        builder.router.b(url, urlParams, exts);
    }
}
