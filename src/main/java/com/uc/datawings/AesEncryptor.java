/*
 * Wraps AesCodec as a Protocol.Encryptor that uses the key bytes given at construction. Both
 * directions report type "aes" when the codec returns data. On a null codec result they log an
 * error and return a null type with an empty array, so callers always get non-null data.
 */
package com.uc.datawings;

import android.util.Log;

import com.uc.datawings.DataWingsEnv.Protocol;
import com.uc.datawings.util.AesCodec;

public final class AesEncryptor implements Protocol.Encryptor {

    final Protocol protocol;
    final byte[] keyBytes;

    public AesEncryptor(Protocol protocol, byte[] keyBytes) {
        this.protocol = protocol;
        this.keyBytes = keyBytes;
    }

    @Override
    public final String getType() {
        return "aes";
    }

    @Override
    public final Protocol.EncryptResult encrypt(byte[] originData) {
        byte[] newData = AesCodec.encrypt(originData, keyBytes);

        String encryptType = null;
        // A null result is the only failure AesCodec signals here; the null encryptType is what
        // tells a failure apart from a successful empty payload.
        if (newData != null) {
            encryptType = "aes";
        } else {
            Log.println(Log.ERROR, "DataWings", "aes encrypt fail");
            encryptType = null;
            newData = new byte[0];
        }

        return new Protocol.EncryptResult(encryptType, newData);
    }

    @Override
    public final Protocol.EncryptResult decrypt(byte[] encryptedData) {
        byte[] decryptedData = AesCodec.decrypt(encryptedData, keyBytes);
        String encryptType = null;
        if (decryptedData != null) {
            encryptType = "aes";
        } else {
            Log.println(Log.ERROR, "DataWings", "aes decrypt fail");
            encryptType = null;
            decryptedData = new byte[0];
        }

        return new Protocol.EncryptResult(encryptType, decryptedData);
    }
}
