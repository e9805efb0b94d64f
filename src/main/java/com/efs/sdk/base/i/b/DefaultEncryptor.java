/*
 * Default encryptor that delegates to Crypto.encrypt, passing the body first and then the key. It
 * turns any exception into a null result.
 */
package com.efs.sdk.base.i.b;

import com.efs.sdk.base.k.b.Crypto;

public final class DefaultEncryptor implements Encryptor {
    @Override
    public final byte[] encrypt(String key, byte[] original) {
        try {
            return Crypto.encrypt(original, key);
        } catch (Exception ex) {
            return null;
        }
    }
}
