/*
 * Builds the default handler chain, in which each node passes the message to the next one:
 * sampling, gzip compression, encryption, disk storage, then flow limiting.
 */
package com.efs.sdk.base.i;

import com.efs.sdk.base.i.a.ChainHandler;
import com.efs.sdk.base.i.a.EncryptHandler;
import com.efs.sdk.base.i.a.FlowLimitHandler;
import com.efs.sdk.base.i.a.GzipHandler;
import com.efs.sdk.base.i.a.SampleHandler;
import com.efs.sdk.base.i.a.StorageHandler;

//默认实现：采样 -> 压缩 -> 加密 -> 落盘 -> 流控
public final class DefaultChain extends LazyChain {
    @Override
    public final ChainHandler createChain() {
        ChainHandler sampleHandler = new SampleHandler();
        ChainHandler gzipHandler = new GzipHandler();
        ChainHandler encryptHandler = new EncryptHandler();
        ChainHandler storageHandler = new StorageHandler();
        ChainHandler flowLimitHandler = new FlowLimitHandler();

        sampleHandler.next = gzipHandler;
        gzipHandler.next = encryptHandler;
        encryptHandler.next = storageHandler;
        storageHandler.next = flowLimitHandler;

        // Sampling runs first because the sample handler is the head, so a message it drops never
        // reaches compression, encryption or storage.
        return sampleHandler;
    }
}
