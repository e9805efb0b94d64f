// Stand-in for the x264 encoder's JNI class com.renvino.media.codec.encode.X264Encoder (native library, not available): accepts frames
// and encodes nothing; there is never a packet queued, and reading reports the end of the stream (-10000).
package com.renvino.media.codec.encode;

import java.nio.ByteBuffer;

public class X264Encoder {
    public long handle;
    private int frames;

    public long init(int width, int height, int fps, int bitrate, int sampleRate, int channels,
                     String inputPath, String outputPath, int crf) {
        return 1;
    }

    public void start(long handle) {
    }

    public void stop(long handle) {
    }

    public void forceStop(long handle) {
    }

    public void encodeVideoFrame(long handle, ByteBuffer frame, int size, int rows, int stride, int padding, long ptsUs) {
        frames++;
    }

    public long readAudioPacket(long handle) {
        return -10000;
    }

    public int isCompleted(long handle) {
        return 0;
    }
}
