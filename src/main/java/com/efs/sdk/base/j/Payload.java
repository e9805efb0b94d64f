/*
 * Contract for report payloads: filled with common parameters, serialized to bytes, and named by
 * business type.
 */
package com.efs.sdk.base.j;

import com.efs.sdk.base.config.CommonParams;

public interface Payload {
    //填充公共参数
    void fill(CommonParams params);

    //转成字节数组
    byte[] toBytes();

    //获取业务
    String getName();
}
