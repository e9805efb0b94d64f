package com.uc.account.sdk.util;

/**
 * 参数检查辅助类.
 */
public final class Preconditions {

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     */
    public static void checkNotNull(final Object reference) {
        if (reference == null) {
            // Unchecked, so callers need no throws clause; non-null values pass without effect.
            throw new RuntimeException("Should Not Null");
        }
    }

}
