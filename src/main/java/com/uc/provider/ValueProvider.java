/*
 * Single-method source of a string value, read through ProviderHolder.
 */
package com.uc.provider;

public interface ValueProvider {
    String getValue();
}
