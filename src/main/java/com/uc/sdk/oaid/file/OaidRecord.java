/*
 * Holds a decoded OAID, its timestamp and a decode-success flag.
 */
package com.uc.sdk.oaid.file;

public final class OaidRecord {
    String oaid;
    long timestamp;
    boolean isValid = false;
}
