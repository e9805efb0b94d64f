/*
 * Holds process-wide static boot milestones that boot tasks and activity callbacks write directly
 * and anyone may read. A reader must treat a negative value as a step that has not happened in
 * this process yet.
 */
package com.uc.platform.sample.base.booter.stat;

import com.uc.platform.sample.base.booter.BootType;

/** Wall-clock stamps (ms) of one boot; -1 = not stamped. */
public final class BootTimestamps {
    public static long attachStartTime = -1;
    public static long attachEndTime = -1;
    public static long createStartTime = -1;
    public static long createEndTime = -1;
    public static long bootStartTime = -1;
    public static long launcherCreateTime = -1;
    public static long projectStartTime = -1;
    public static long projectEndTime = -1;
    public static long homeShownTime = -1;
    /**
     * Has no initial value, so it is null until some boot code sets it.
     */
    public static BootType bootType;

    private BootTimestamps() {
    }
}
