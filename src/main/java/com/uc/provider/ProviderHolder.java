/*
 * Reads a string from a static ValueProvider, giving null when none is set.
 */
package com.uc.provider;

public final class ProviderHolder {
    private static ValueProvider provider = null;

    public static String getValue() {
        ValueProvider current = provider;
        return current != null ? current.getValue() : null;
    }
}
