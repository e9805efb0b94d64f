/*
 * Signs a string with SHA256WithRSA using a Base64 PKCS#8 private key and returns the signature
 * Base64-encoded, or null if any step throws.
 */
package com.uc.thirdauth.sdk.alipay;

import android.os.Build;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public final class RsaSigner {
    public static String rsaSign(String content, String pKey, boolean shaSign) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(pKey, Base64.DEFAULT));
            KeyFactory keyf;
            // On API 28 and above the default RSA key factory is used; below that, the BC provider
            // is requested by name.
            if(Build.VERSION.SDK_INT >= 28){
                keyf = KeyFactory.getInstance("RSA");
            }else{
                keyf = KeyFactory.getInstance("RSA", "BC");
            }
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(priKey);
            // The content is signed as its UTF-8 bytes.
            signature.update(content.getBytes("UTF-8"));
            byte[] signed = signature.sign();
            return new String(Base64.encode(signed, Base64.DEFAULT));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
