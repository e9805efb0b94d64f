/*
 * Forwards packet reads and completion checks to the X264Encoder it owns, passing that encoder's
 * own handle field into each call.
 */
package com.renvino.media.codec.encode;

public final class EncoderWrapper {
    public X264Encoder encoder = new X264Encoder();

    public final long readPacket() {
        return encoder.readAudioPacket(encoder.handle);
    }

    public final int isCompleted() {
        return encoder.isCompleted(encoder.handle);
    }
}
