/*
 * Provides one lazily created UnetEngineImpl per factory; the constructor is private, so
 * InstanceHolder.INSTANCE is the only factory.
 */
package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.EngineProvider;
import com.uc.base.net.unet.HttpEngine;

/**
 * 提供 Unet 引擎实例
 *
 */
public final class UnetEngineFactory extends EngineProvider {

    private UnetEngineImpl engine;

    private UnetEngineFactory() {
    }

    @Override
    public synchronized HttpEngine getEngine() {
        if (engine != null) {
            return engine;
        }
        engine = new UnetEngineImpl();
        return engine;
    }

    /**
     * Returns null until getEngine has run once, and never creates an engine.
     */
    public synchronized HttpEngine peekEngine() {
        return engine;
    }

    /**
     * 静态内部类持有的单例
     */
    public static final class InstanceHolder {
        public static final UnetEngineFactory INSTANCE = new UnetEngineFactory();
    }

}
