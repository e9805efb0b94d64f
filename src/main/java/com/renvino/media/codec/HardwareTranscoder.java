/*
 * Transcodes a file's video track through a hardware decoder that renders straight into an H.264
 * encoder's input surface. Once the video has been encoded, it copies any audio track's samples
 * unchanged into the same MP4 muxer. start runs transcode on a new worker thread and reports
 * onComplete on success or onError on a thrown exception. stop only sets a volatile flag that both
 * copy loops check, so work halts at the next pass and onComplete is skipped. Progress is reported
 * after each written video sample, as total duration and presentation time in microseconds.
 */
package com.renvino.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.renvino.media.api.LVTranscoder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Uses the hardware decoder and encoder: the decoder renders straight into the H.264 encoder's
 * input surface (scaled to the output size), the audio track is copied as it is.
 */
public final class HardwareTranscoder implements LVTranscoder {
    /**
     * Each dequeue waits at most 10 ms, so one loop pass can feed the decoder, drain the decoder
     * and drain the encoder in turn, and still recheck cancelled often.
     */
    private static final int TIMEOUT_US = 10000;
    private final LVTranscoder.Builder builder;
    /**
     * Volatile because it is set on the caller's thread and read on the worker thread.
     */
    private volatile LVTranscoder.OnTranscodeListener transcodeListener;
    private volatile boolean cancelled;
    private Thread worker;

    public HardwareTranscoder(LVTranscoder.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void setOnTranscodeListener(OnTranscodeListener listener) {
        this.transcodeListener = listener;
    }

    @Override
    public synchronized void start() {
        // Cleared here so that a start after stop transcodes again instead of exiting at once.
        cancelled = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    transcode();
                    if (!cancelled && transcodeListener != null) {
                        transcodeListener.onComplete(builder.getOutputPath());
                    }
                } catch (Exception e) {
                    if (transcodeListener != null) {
                        transcodeListener.onError(e);
                    }
                }
            }
        }, "HBHardwareTranscoder");
        worker.start();
    }

    @Override
    public synchronized void stop() {
        cancelled = true;
    }

    /**
     * Returns the first track whose MIME starts with prefix, or -1 when no track matches or a
     * track has no MIME.
     */
    private static int findTrack(MediaExtractor extractor, String prefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    void transcode() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec encoder = null;
        Surface inputSurface = null;
        MediaCodec decoder = null;
        MediaMuxer muxer = null;
        // Declared outside the try so that finally can tell whether the muxer was ever started: it
        // is set only where muxer.start follows.
        int muxerVideoTrack = -1;
        try {
            extractor.setDataSource(builder.getInputPath());
            int videoTrack = findTrack(extractor, "video/");
            int audioTrack = findTrack(extractor, "audio/");
            if (videoTrack < 0) {
                throw new IOException("no video track in " + builder.getInputPath());
            }
            MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
            MediaFormat audioFormat = audioTrack >= 0 ? extractor.getTrackFormat(audioTrack) : null;
            // 0 when the source gives no duration, and that 0 is then passed as the total to
            // onProgress.
            long durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION) ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            int width = builder.getOutputWidth() > 0 ? builder.getOutputWidth() : inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = builder.getOutputHeight() > 0 ? builder.getOutputHeight() : inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // Clearing the lowest bit makes both sizes even, for example 721 by 405 becomes 720 by
            // 404.
            MediaFormat outputFormat = MediaFormat.createVideoFormat("video/avc", width & ~1, height & ~1);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // The builder and the default give kbps and the format wants bits per second, so the
            // default of 2000 becomes 2,000,000.
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, (builder.getOutputBitrate() > 0 ? builder.getOutputBitrate() : CodecDefaults.BITRATE) * 1000);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE) ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : CodecDefaults.FRAME_RATE);
            // Asks for a key frame every second.
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

            encoder = MediaCodec.createEncoderByType("video/avc");
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec allows createInputSurface only between configure and start.
            inputSurface = encoder.createInputSurface();
            encoder.start();
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            int rotation = 0;
            // The rotation is zeroed for the decoder so frames are encoded unrotated, and it is
            // carried as the MP4 orientation hint instead.
            if (inputFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                rotation = inputFormat.getInteger(MediaFormat.KEY_ROTATION);
                inputFormat.setInteger(MediaFormat.KEY_ROTATION, 0);
            }
            decoder.configure(inputFormat, inputSurface, null, 0);
            // Fits each decoded frame to the encoder surface's size, which may differ from the
            // source size.
            decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            decoder.start();
            muxer = new MediaMuxer(builder.getOutputPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (rotation != 0) {
                muxer.setOrientationHint(rotation);
            }
            int muxerAudioTrack = -1;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Only the video track is read in this loop, and the audio is read in a second pass
            // after it.
            extractor.selectTrack(videoTrack);
            boolean inputDone = false;
            boolean decodeDone = false;
            boolean encodeDone = false;
            while (!encodeDone && !cancelled) {
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                        // A negative size means the extractor has no more samples, so an empty
                        // buffer flagged end of stream is queued instead.
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decodeDone) {
                    int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (index >= 0) {
                        // Releasing with render set to true draws the frame onto the encoder's
                        // input surface, and empty buffers are dropped without drawing.
                        decoder.releaseOutputBuffer(index, info.size > 0);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            // A surface-fed encoder learns of the end of input only through this
                            // call, not through a flagged buffer.
                            encoder.signalEndOfInputStream();
                            decodeDone = true;
                        }
                    }
                }
                int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                // The muxer needs every track added before start, so the audio track is added here
                // together with the encoder's actual output format.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxerVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                    if (audioFormat != null) {
                        muxerAudioTrack = muxer.addTrack(audioFormat);
                    }
                    muxer.start();
                } else if (index >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(index);
                    // Codec config buffers are skipped because the track format already carries
                    // that data, and nothing is written before the muxer has started.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxerVideoTrack >= 0) {
                        muxer.writeSampleData(muxerVideoTrack, data, info);
                        if (transcodeListener != null) {
                            transcodeListener.onProgress(durationUs, info.presentationTimeUs);
                        }
                    }
                    encoder.releaseOutputBuffer(index, false);
                    // The loop ends only when the encoder emits its end-of-stream buffer.
                    encodeDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            // Audio is copied only after the video finished without cancelling, by rewinding the
            // extractor onto the audio track.
            if (!cancelled && muxerAudioTrack >= 0) {
                extractor.unselectTrack(videoTrack);
                extractor.selectTrack(audioTrack);
                extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                // The buffer size is the track's largest sample size, or 256 KiB (262,144 bytes)
                // when the source does not state it.
                ByteBuffer buffer = ByteBuffer.allocate(audioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024);
                MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
                while (!cancelled) {
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    // Only the key-frame bit of the sample flags is passed on to the muxer.
                    audioInfo.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
                    muxer.writeSampleData(muxerAudioTrack, buffer, audioInfo);
                    extractor.advance();
                }
            }
        } finally {
            // The muxer is created only after both codecs have started, so a non-null muxer is
            // what tells that stop may be called before release.
            if (decoder != null) {
                if (muxer != null) {
                    decoder.stop();
                }
                decoder.release();
            }
            if (encoder != null) {
                if (muxer != null) {
                    encoder.stop();
                }
                encoder.release();
            }
            if (inputSurface != null) {
                inputSurface.release();
            }
            if (muxer != null) {
                // Stopping a muxer that never started would throw, so it is only released then.
                if (muxerVideoTrack >= 0) {
                    muxer.stop();
                }
                muxer.release();
            }
            extractor.release();
        }
    }
}
