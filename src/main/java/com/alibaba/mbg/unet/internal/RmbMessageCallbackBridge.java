package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;
import com.alibaba.mbg.upaas.RmbMessageCallback;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;

/**
 * Lets native code reach a Java RmbMessageCallback; each message goes to the wrapped callback as
 * (instance id, message).
 */
@JNINamespace
@Api
public final class RmbMessageCallbackBridge implements RmbMessageCallback {

    /**
     * The wrapped callback.
     */
    private RmbMessageCallback delegate;

    /**
     * The delegate is not checked, so a null one fails on the first message.
     */
    public RmbMessageCallbackBridge(RmbMessageCallback delegate) {
        this.delegate = delegate;
    }

    @CalledByNative
    @Override
    public final void onReceivedData(String messageJson, String instanceId) {
        delegate.onReceivedData(instanceId, messageJson);
    }
}
