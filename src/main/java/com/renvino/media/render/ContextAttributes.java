/*
 * Carries the client version, 2 by default, and a store flag; EglCore.initEgl reads both when it
 * creates a context.
 */
package com.renvino.media.render;

public final class ContextAttributes {
    int clientVersion = 2;
    boolean storeContext;

    public ContextAttributes() {
    }
}
