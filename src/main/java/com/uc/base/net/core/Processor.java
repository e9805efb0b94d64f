package com.uc.base.net.core;

/**
 * Turns the parsed value into the result; null counts as a processing failure.
 */
public interface Processor<N, R> {
    R convert(N value) throws Exception;
}
