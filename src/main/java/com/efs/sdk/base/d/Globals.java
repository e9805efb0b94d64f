package com.efs.sdk.base.d;

import com.efs.sdk.base.i.b.Encryptor;

import java.util.HashMap;
import java.util.Map;

/** Pipeline-wide values: the encryptor and key, the debug flag and the extras added to every payload. */
public final class Globals {
    public static final Globals instance = new Globals();

    public Encryptor customEncryptor;
    public String encryptKey;
    public boolean debug;
    public final Map<String, Object> extras = new HashMap<>();

    public Map<String, Object> getExtras() {
        Map<String, Object> all = new HashMap<>(extras);
        all.putAll(com.efs.sdk.base.core.Globals.config.getExtraParams());
        return all;
    }
}
