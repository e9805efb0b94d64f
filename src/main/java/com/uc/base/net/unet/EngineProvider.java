package com.uc.base.net.unet;

/**
 * 引擎provider
 */

public abstract class EngineProvider {
    /**
     * 获取引擎
     */
    public abstract HttpEngine getEngine();
}
