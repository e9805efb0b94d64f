/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, placing each message
 * behind a 16-byte header whose first four bytes hold the message length in little-endian order
 * and whose remaining twelve are random. encrypt builds the header and decrypt checks and strips
 * it; both return null instead of throwing when anything fails.
 */
package com.uc.datawings.util;

import androidx.annotation.Nullable;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCodec {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A new Cipher is built on every call, so no cipher state is shared between callers. The key
     * must have a length AES accepts (16, 24 or 32 bytes), otherwise init throws and the public
     * methods return null.
     */
    private static Cipher createCipher(byte[] key, int opmode) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException {
        /**
         * 固定的全零初始偏移向量
         */
        byte[] bytes = {
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0
        };
        IvParameterSpec zeroIv = new IvParameterSpec(bytes);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(opmode, keySpec, zeroIv);
        return cipher;
    }

    /**
     * 加密函数
     *
     * @param msg   需要加密的内容
     * @param key   秘钥
     * @return 返回加密后的数据
     */
    @Nullable
    public static byte[] encrypt(byte[] msg, byte[] key) {
        // Any exception, such as a null message or a bad key, is caught and reported as null.
        try {
            final Cipher cipher = createCipher(key, Cipher.ENCRYPT_MODE);

            // Example: a 5-byte message gives a 21-byte plaintext whose bytes 0 to 3 are 5, 0, 0,
            // 0; padding rounds the ciphertext up to 32 bytes.
            byte[] bytes = new byte[16 + msg.length];
            int size = msg.length;
            bytes[0] = (byte) ((size >> 0) & 0x000000FF);
            bytes[1] = (byte) ((size >> 8) & 0x000000FF);
            bytes[2] = (byte) ((size >> 16) & 0x000000FF);
            bytes[3] = (byte) ((size >> 24) & 0x000000FF);

            // Random filler after the length, so equal messages give different ciphertext
            // under the fixed IV.
            for (int i = 4; i < 16; i++) {
                bytes[i] = (byte) RANDOM.nextInt(256);
            }

            System.arraycopy(msg, 0, bytes, 16, msg.length);
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            return null;
        }
    }


    @Nullable
    public static byte[] decrypt(byte[] encryptBytes, byte[] decryptKey) {
        try {
            final Cipher cipher = createCipher(decryptKey, Cipher.DECRYPT_MODE);

            byte[] decBytes = cipher.doFinal(encryptBytes);

            /**
             * 检查16字节前缀中记录的长度与解密出来的内容长度是否一致
             */
            if (decBytes == null ||
                    decBytes.length !=
                            (((decBytes[0] << 0) & 0x000000FF) |
                                    ((decBytes[1] << 8) & 0x0000FF00) |
                                    ((decBytes[2] << 16) & 0x00FF0000) |
                                    (((int) decBytes[3] << 24) & 0xFF000000)) + 16) {
                return null;
            }
            // 去除前缀
            byte[] srcBytes = new byte[decBytes.length - 16];
            System.arraycopy(decBytes, 16, srcBytes, 0, srcBytes.length);
            return srcBytes;
        } catch (Exception e) {
            return null;
        }
    }

}
