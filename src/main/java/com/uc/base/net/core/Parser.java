package com.uc.base.net.core;

/**
 * Turns the response bytes into a value; null counts as a parse failure.
 */
public interface Parser<N> {
    N convert(Object data) throws Exception;
}
