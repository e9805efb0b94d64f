/*
 * Declares JNI functions implemented in native code, exposed as static methods.
 */
package com.uc.framework.nativelib

object NativeLib {
    @JvmStatic
    external fun getNativeText(): String

    /**
     * Both calls fail if no matching native symbol is registered.
     */
    @JvmStatic
    external fun triggerCrash()
}
