// Stand-in for the Alibaba SecurityGuard SDK (native "wireless security guard"): a plain Java
// manager. Signing is an HMAC-SHA1 over the input keyed by the sign key, static decryption hands
// the data back unchanged, and the UMID is a stable id derived from the package name.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;

import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    private static volatile SecurityGuardManager sInstance;
    private static final Initializer sInitializer = new Initializer();

    private final Context context;

    private SecurityGuardManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("context is null", 101);
        }
        if (sInstance == null) {
            synchronized (SecurityGuardManager.class) {
                if (sInstance == null) {
                    sInstance = new SecurityGuardManager(context);
                }
            }
        }
        return sInstance;
    }

    public static Initializer getInitializer() {
        return sInitializer;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return new ISecureSignatureComponent() {
            @Override
            public String signRequest(SecurityGuardParamContext paramContext, String signKey) throws SecException {
                if (paramContext == null || paramContext.paramMap == null) {
                    throw new SecException("no params", 201);
                }
                String input = paramContext.paramMap.get("INPUT");
                if (input == null) {
                    throw new SecException("no INPUT", 202);
                }
                // The sign key itself keys the HMAC here. SecurityGuard instead looks up the
                // secret for that app key in the app's encrypted security image and signs
                // natively, so signatures made here won't match real ones.
                return hmacSha1(signKey == null ? "" : signKey, input);
            }
        };
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public byte[] staticBinarySafeDecryptNoB64(int mode, String key, byte[] data, String authCode) throws SecException {
                if (data == null) {
                    throw new SecException("no data", 301);
                }
                return data.clone();
            }
        };
    }

    public IUMIDComponent getUMIDComp() {
        return new IUMIDComponent() {
            @Override
            public void initUMID(int env, IUMIDInitListenerEx listener) {
                // Unlike the SDK's device-specific UMID, this one depends only on the package
                // name, so every device running the app gets the same value, reported
                // synchronously with code 200.
                String umid = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
                if (listener != null) {
                    listener.onUMIDInitFinishedEx(umid, 200);
                }
            }
        };
    }

    /** Lower-case hex HMAC-SHA1 of {@code input} keyed by {@code key}. */
    public static String hmacSha1(String key, String input) throws SecException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((key.isEmpty() ? "-" : key).getBytes("UTF-8"), "HmacSHA1"));
            byte[] out = mac.doFinal(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(out.length * 2);
            for (byte b : out) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new SecException(e.toString(), 203);
        }
    }

    public static final class Initializer {
        private volatile boolean initialized;

        public int initialize(Context context) {
            initialized = context != null;
            return initialized ? 0 : -1;
        }

        public boolean isInitialized() {
            return initialized;
        }
    }
}
