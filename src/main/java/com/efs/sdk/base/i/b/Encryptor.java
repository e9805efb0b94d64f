/*
 * Pluggable encryption contract; EncryptHandler treats a null return as failure and keeps the
 * original body.
 */
package com.efs.sdk.base.i.b;

public interface Encryptor {
    byte[] encrypt(String key, byte[] original);
}
