/*
 * Holds process-wide static state: display metrics, a refresh rate, cached numbers and Android
 * service handles, with no code here that sets or reads them.
 */
package unet.org.chromium.base.utils;

import android.app.ActivityManager;
import android.util.DisplayMetrics;
import android.view.Display;

public final class SystemInfo {
    /**
     * Both metrics objects are created once at class load and, being final, are always the same
     * instances.
     */
    private static final DisplayMetrics displayMetrics = new DisplayMetrics();
    private static final DisplayMetrics realDisplayMetrics = new DisplayMetrics();
    private static int firstCachedInt;
    private static int secondCachedInt;
    /**
     * Defaults to 60 until something overwrites it.
     */
    private static float refreshRate = 60.0f;
    private static Display display;
    private static ActivityManager activityManager;
    private static int cachedState = 0;
    private static long firstCachedLong;
    private static long secondCachedLong;
    private static long thirdCachedLong;
}
