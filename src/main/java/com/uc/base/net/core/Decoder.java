/*
 * Supplies decoded response bytes; RequestTask treats a null return as failure.
 */
package com.uc.base.net.core;

public interface Decoder {

    byte[] decode();
}
