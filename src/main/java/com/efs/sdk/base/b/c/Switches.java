package com.efs.sdk.base.b.c;

/** Runtime switches; SWITCH gates storing to disk. */
public enum Switches {
    SWITCH;

    public volatile boolean enabled = true;
}
