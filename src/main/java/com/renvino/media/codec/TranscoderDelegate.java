/*
 * Forwards every call to a SoftwareTranscoder or HardwareTranscoder chosen from the builder, and
 * passes start and stop through only when they change its state.
 */
package com.renvino.media.codec;

import com.renvino.media.api.LVTranscoder;

/**
 * Proxy class to enable choosing the transcoder to use and keep a consistent API.
 */
public final class TranscoderDelegate implements LVTranscoder {
    private volatile boolean started = false;
    private LVTranscoder delegate;

    public TranscoderDelegate(final LVTranscoder.Builder builder) {
        // SOFTWARE picks the software transcoder; every other type gets the hardware one.
        switch (builder.getTranscoderType()) {
            case SOFTWARE:
                delegate = new SoftwareTranscoder(builder);
                break;
            default:
                delegate = new HardwareTranscoder(builder);
        }
    }

    @Override
    public final void setOnTranscodeListener(final OnTranscodeListener listener) {
        delegate.setOnTranscodeListener(listener);
    }

    @Override
    public final synchronized void start() {
        if (!started) {
            delegate.start();
            started = true;
        }
    }

    @Override
    public final synchronized void stop() {
        if (started) {
            delegate.stop();
            started = false;
        }
    }
}
