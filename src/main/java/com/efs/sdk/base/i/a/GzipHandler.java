/*
 * Gzips the message body and sets encoding "gzip", unless the message is immediate, is mode 1, or
 * is channel 1 outside bypass; it forwards in every case.
 */
package com.efs.sdk.base.i.a;

import com.efs.sdk.base.f.Message;
import com.efs.sdk.base.k.Gzip;

//压缩处理
public final class GzipHandler extends ChainHandler {

    @Override
    public final void handle(Message msg) {
        if (shouldSkip(msg)) {
            forward(msg);
        } else {
            byte[] compressed = Gzip.compress(msg.body);
            // When compression returns null, the body and encoding stay as they were.
            if (compressed != null) {
                msg.setBody(compressed);
                msg.setEncoding("gzip");
            }
            forward(msg);
        }
    }

    private static boolean shouldSkip(final Message message) {
        //满足以下任一条件则不压缩
        return message.isImmediate()
                || 1 == message.header.channel && !message.policy.bypass
                || 1 == message.header.mode;
    }
}
