package com.uc.push.export;

/**
 * Host options the push channel asks about.
 */
public abstract class PushOptions {
    public abstract boolean isInForeground();
}
