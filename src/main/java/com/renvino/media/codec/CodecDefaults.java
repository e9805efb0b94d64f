package com.renvino.media.codec;

/**
 * Encoder settings used when the source or the builder gives none: frames per second and kbps.
 */
public final class CodecDefaults {
    public static final int FRAME_RATE = 30;
    public static final int BITRATE = 2000;
}
