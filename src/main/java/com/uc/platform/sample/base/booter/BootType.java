package com.uc.platform.sample.base.booter;

/** How the app was started: cold (new process) or warm, from the launcher or from outside. */
public enum BootType {
    COLD_NORMAL,
    COLD_THIRD,
    WARM_NORMAL,
    WARM_THIRD;

    public boolean isColdBoot() {
        return this == COLD_NORMAL || this == COLD_THIRD;
    }
}
