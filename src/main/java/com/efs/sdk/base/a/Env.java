package com.efs.sdk.base.a;

import java.util.UUID;

/** The session of this process, part of every stored file's name. */
public final class Env {
    private static final String SESSION = UUID.randomUUID().toString().replace("-", "").substring(0, 8);

    private Env() {
    }

    public static String getSession() {
        return SESSION;
    }
}
