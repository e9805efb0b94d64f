/*
 * Always reports the user guide as disabled, returning false after passing that same value to
 * EventSinkHolder.i.
 */
package com.uc.platform.sample.base.userguide;

public final class UserGuideUtil {
    public static boolean isUserGuideEnabled() {
        EventSinkHolder.i("UserGuideUitl", "shouldShowUserGuide, BuildConfig.EnableUserGuide:%b", Boolean.valueOf(false));
        return false;
    }
}
