package com.uc.base.net.core;

/**
 * Turns the request body into the bytes sent.
 */
public interface Encoder {
    byte[] convert(byte[] data);
}
