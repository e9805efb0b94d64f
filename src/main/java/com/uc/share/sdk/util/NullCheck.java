/*
 * Throws a RuntimeException with a fixed message when the argument is null; otherwise does
 * nothing.
 */
package com.uc.share.sdk.util;

public final class NullCheck {

    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throw new RuntimeException(String.format("%s Should Not Null", "Object"));
        }
    }

}
