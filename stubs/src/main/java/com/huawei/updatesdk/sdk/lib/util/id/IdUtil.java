// Stand-in for the Huawei update SDK's IdUtil: a fresh random id (UUID text) per call.
package com.huawei.updatesdk.sdk.lib.util.id;

import java.util.UUID;

public final class IdUtil {
    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
