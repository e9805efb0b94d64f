/*
 * Transcodes a media file by decoding its video track with MediaCodec onto a SurfaceTexture,
 * redrawing each frame with GL into an ImageReader surface, and passing every RGBA image from that
 * reader to the encoder wrapper with its timestamp. Control runs on a private HandlerThread: start
 * posts message 0, which reads the tracks, sizes the output, builds the decoder, reader and
 * encoder and starts two worker threads, while stop posts message 1, which cancels and joins the
 * decoding thread. One worker loops decodeAndRender and the other loops drainEncoder. They take
 * turns through two semaphores, encodePermits (starting at 1) taken before a frame is rendered and
 * videoPermits (starting at 0) released after it, and they wind down through the volatile flags
 * cancelled, videoEnded and audioEnded.
 */
package com.renvino.media.codec;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.renvino.media.api.LVTranscoder;
import com.renvino.media.codec.encode.EncoderWrapper;
import com.renvino.media.render.ContextAttributes;
import com.renvino.media.render.EglConfigAttributes;
import com.renvino.media.render.EglCore;
import com.renvino.media.render.GlRenderer;
import com.renvino.media.render.RenderComponents;
import com.renvino.media.render.TextureHolder;
import com.renvino.media.utils.SizeCalculator;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

/**
 * Uses a hardware decoder and a software encoder
 */
public final class SoftwareTranscoder implements ImageReader.OnImageAvailableListener, LVTranscoder {
    /**
     * Passed to dequeueInputBuffer and dequeueOutputBuffer, which read it in microseconds.
     */
    private final int timeoutMs = 1000;
    LVTranscoder.Builder builder;
    EncoderWrapper encoder;
    int savedTrackIndex = -1;
    int audioTrackIndex = -1;
    int videoTrackIndex = -1;
    int frameWidth = 0;
    int frameHeight = 0;
    int frameRate;
    int outputWidth = 0;
    int outputHeight = 0;
    int outputBitrate;
    MediaFormat audioFormat;
    MediaCodec decoder;
    /**
     * Duration in milliseconds from the file's metadata; onProgress receives it times 1000 so it
     * matches frame timestamps in microseconds.
     */
    long durationMs;
    int rotation;
    boolean decoderRunning = false;
    boolean inputEnded = false;
    boolean outputEnded = false;
    /**
     * videoEnded is set by the draining thread when it stops. audioEnded is set by the decoding
     * thread once decoding is done, and it also tells drainEncoder to flush the encoder.
     */
    volatile boolean videoEnded;
    volatile boolean audioEnded;
    /**
     * Filled by dequeueOutputBuffer for each decoded buffer.
     */
    MediaCodec.BufferInfo videoBufferInfo;
    /**
     * Holds the timestamp of the last frame rendered to the reader; drainEncoder reads packets
     * until the encoder catches up with it.
     */
    MediaCodec.BufferInfo spareBufferInfo;
    /**
     * Only presentationTimeUs is used, holding the timestamp of the last packet read from the
     * encoder.
     */
    MediaCodec.BufferInfo encodeBufferInfo;
    MediaExtractor videoExtractor;
    MediaExtractor audioExtractor;
    SurfaceTexture surfaceTexture;
    Surface surface;
    Thread videoThread;
    Thread audioThread;
    Handler imageReaderHandler;
    private HandlerThread handlerThread;
    private ControlHandler handler;
    HandlerThread imageReaderThread;
    ImageReader imageReader;
    EglCore renderManager;
    RenderComponents frameRenderer;
    TextureHolder textureHolder;
    String inputPath;
    String outputPath;
    private boolean started = false;
    boolean initialized = false;
    volatile boolean cancelled = false;
    /**
     * Released once per rendered frame and taken by drainEncoder, so draining never runs ahead of
     * rendering.
     */
    Semaphore videoPermits = new Semaphore(0);
    /**
     * Starts at 1 so the first frame can render; each later frame waits until drainEncoder has
     * handled the one before.
     */
    Semaphore encodePermits = new Semaphore(1);
    private Object stateLock = new Object();
    /**
     * Set after a successful start message; message 0 is ignored while it is set, and message 1
     * acts only when it is set.
     */
    volatile boolean stopRequested = false;
    /**
     * Both loops spin while encoder.isCompleted() is above this bound.
     */
    private int maxQueuedFrames = 5;
    LVTranscoder.OnTranscodeListener transcodeListener;

    public SoftwareTranscoder(Builder builder) {
        this.builder = builder;
        inputPath = builder.getInputPath();
        outputPath = builder.getOutputPath();
        outputWidth = builder.getOutputWidth();
        outputHeight = builder.getOutputHeight();
        outputBitrate = builder.getOutputBitrate();
        // Control messages run one at a time on this thread, so start and stop handling never
        // overlap.
        handlerThread = new HandlerThread("HBTranscoderHandlerThread");
        handlerThread.start();
        handler = new ControlHandler(handlerThread.getLooper());
    }

    /**
     * Waits for a rendered frame, then reads encoder packets until the encoder has caught up with it
     * @return true once the encoder reports the end of the stream or the transcode was cancelled
     */
    final boolean drainEncoder() {
        // Blocks until decodeAndRender has rendered a frame, or until the decoding thread hands
        // over a permit while shutting down.
        acquireVideoPermit();
        while (encoder.isCompleted() > maxQueuedFrames) {}
        boolean endReached = false;
        // read encoder packets until the encoder reaches the timestamp of the last decoded video frame
        while (!cancelled && !endReached && encodeBufferInfo.presentationTimeUs < spareBufferInfo.presentationTimeUs) {
            // If the last rendered frame is at 66,666 µs and the last packet was at 33,333 µs,
            // packets are read until one reports at least 66,666. Results below zero leave the
            // stored timestamp alone.
            long pts = encoder.readPacket();
            if (pts > -1) {
                encodeBufferInfo.presentationTimeUs = pts;
            }
            // A return of -10000 from readPacket ends both loops, and it is the only way this
            // method reports the end.
            endReached = pts == -10000;
            if (cancelled) {
                return true;
            }
        }
        // Once audioEnded is set, packets are read until readPacket returns -10000 or the
        // transcode is cancelled.
        while (!cancelled && !endReached && audioEnded) {
            long pts = encoder.readPacket();
            if (pts > -1) {
                encodeBufferInfo.presentationTimeUs = pts;
            }
            endReached = pts == -10000;
            if (cancelled) {
                return true;
            }
        }
        // allow the decoder to render the next frame
        encodePermits.release();
        return endReached;
    }

    /**
     * Queues at most one input sample, then renders every output frame that is ready. Returns true
     * once the decoder has output the end of the stream or the transcode is cancelled.
     */
    final boolean decodeAndRender() {
        while (encoder.isCompleted() > maxQueuedFrames) {}
        // After the end-of-stream sample is queued no more input buffers are requested, and only
        // output is drained.
        int inputIndex = inputEnded ? -1 : decoder.dequeueInputBuffer(timeoutMs);
        if (inputIndex >= 0) {
            // fill inputBuffer with valid data
            ByteBuffer inputBuffer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? decoder.getInputBuffer(inputIndex) : decoder.getInputBuffers()[inputIndex];
            ((Buffer) inputBuffer).clear();
            // The track is selected again before each read, so the extractor reads video samples
            // here.
            videoExtractor.selectTrack(videoTrackIndex);
            int sampleSize = videoExtractor.readSampleData(inputBuffer, 0);
            // readSampleData returns -1 when no samples remain, and an empty buffer flagged as end
            // of stream is queued in its place.
            if (sampleSize != -1) {
                decoder.queueInputBuffer(inputIndex, 0, sampleSize, videoExtractor.getSampleTime(), videoExtractor.getSampleFlags());
                videoExtractor.advance();
            } else {
                decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                // Becomes true once the end of the stream has been queued.
                inputEnded = true;
            }
        }
        while (true) {
            int outputIndex = decoder.dequeueOutputBuffer(videoBufferInfo, timeoutMs);
            if (outputIndex >= 0) {
                // An end-of-stream buffer with no data is released without rendering and ends the
                // loop; one that carries data is still rendered below.
                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputEnded = true;
                    if (videoBufferInfo.size == 0) {
                        decoder.releaseOutputBuffer(outputIndex, false);
                        break;
                    }
                }
                // outputBuffer is ready to be processed or rendered.
                // wait until the encoder has finished with the last frames
                acquireEncodePermit();
                // Passing true renders the buffer to the decoder's output surface, which the
                // SurfaceTexture then exposes as a texture through updateTexImage.
                decoder.releaseOutputBuffer(outputIndex, true);
                // The EGL setup and renderers are made on the first frame, so the context belongs
                // to this decoding thread, which also calls updateTexImage and draws; both need
                // the context current on the calling thread.
                if (frameRenderer == null) {
                    renderManager.initEgl(new EglConfigAttributes(), new ContextAttributes(), surface);
                    frameRenderer = new RenderComponents();
                    frameRenderer.secondary.ensureProgram();
                    if (frameRenderer.primary != null) {
                        frameRenderer.primary.ensureProgram();
                    }
                    frameRenderer.secondary.setSize(outputWidth, outputHeight);
                    if (frameRenderer.primary != null) {
                        frameRenderer.primary.setSize(outputWidth, outputHeight);
                    }
                }
                surfaceTexture.updateTexImage();
                // The SurfaceTexture transform goes into the secondary renderer's matrix before it
                // draws.
                surfaceTexture.getTransformMatrix(frameRenderer.secondary.textureMatrix);
                // With a primary renderer, the secondary one draws the decoded frame into
                // textureHolder's texture, and the primary one draws that texture to the default
                // framebuffer, which is the window surface on the reader.
                if (frameRenderer.primary != null) {
                    GlRenderer primary = frameRenderer.primary;
                    int renderedTexture = frameRenderer.secondary.renderToTexture(textureHolder.textureId);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    primary.draw(renderedTexture);
                }
                // Timestamps go from microseconds to nanoseconds, so 33,333 µs becomes 33,333,000
                // ns; this becomes the reader image's timestamp, which onImageAvailable divides by
                // 1000 again.
                renderManager.setPresentationTime(renderManager.windowSurface, videoBufferInfo.presentationTimeUs * 1000);
                renderManager.swapBuffers(renderManager.windowSurface);
                // notify listener of progress if there is one
                if (transcodeListener != null) {
                    // For a 10-second file the first argument is 10,000,000.0, and halfway through
                    // the second is 5,000,000.
                    transcodeListener.onProgress((double)durationMs * 1000.0, videoBufferInfo.presentationTimeUs);
                }
                // Records this frame's timestamp for drainEncoder before releasing the permit that
                // lets it run.
                spareBufferInfo.presentationTimeUs = videoBufferInfo.presentationTimeUs;
                videoPermits.release();
            } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // exhausted for now, give up
                break;
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            }
        } // end while loop
        // The caller stops looping on true; outputEnded stays false until an end-of-stream buffer
        // comes out.
        return outputEnded || cancelled;
    }

    /**
     * Blocks until a rendered frame is signalled; on interrupt the trace is printed and the method
     * returns without a permit.
     */
    public final void acquireVideoPermit() {
        try {
            videoPermits.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until the previous frame has been drained; on interrupt the trace is printed and the
     * method returns without a permit.
     */
    public final void acquireEncodePermit() {
        try {
            encodePermits.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        if (reader != null) {
            Image image = reader.acquireNextImage();
            if (image != null) {
                int width = image.getWidth();
                int height = image.getHeight();
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Bytes past the pixels at the end of each row; for width 720, pixel stride 4 and
                // row stride 2944 it is 64.
                int rowPadding = rowStride - pixelStride * width;
                // number of 4-byte-per-pixel rows handed to the encoder
                int packedHeight = height * 3 / 8;
                // The size passed is width * packedHeight * 4, which equals width * height * 3 /
                // 2. For 720 x 1280, packedHeight is 480 and the size is 1,382,400. The timestamp
                // is the image's own, converted from nanoseconds to microseconds.
                encoder.encoder.encodeVideoFrame(encoder.encoder.handle, buffer, width * packedHeight * 4, packedHeight, width * 4, rowPadding, image.getTimestamp() / 1000);
                // Closing returns the image to the reader, which holds at most 30 at once.
                image.close();
            }
        }
    }

    @Override
    public final void setOnTranscodeListener(OnTranscodeListener listener) {
        this.transcodeListener = listener;
    }

    @Override
    public final void start() {
        // Message 0 runs setup on the handler thread; this call returns at once.
        handler.sendEmptyMessage(0);
    }

    @Override
    public final void stop() {
        // Message 1 is delivered after 1000 ms and then cancels and joins the decoding thread on
        // the handler thread.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    final class ControlHandler extends Handler {
        public ControlHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // A start that has already run leaves stopRequested true, so a second start is
                    // ignored until stop or cleanup clears it.
                    if (stopRequested) {
                        return;
                    }
                    MediaMetadataRetriever retriever = null;
                    try {
                        if (!initialized) {
                            // obtain instance of Renderer for later use
                            renderManager = new EglCore();
                            encoder = new EncoderWrapper();
                            if (imageReaderThread == null) {
                                imageReaderThread = new HandlerThread("HBImageReaderHandlerThread");
                                imageReaderThread.start();
                                imageReaderHandler = new Handler(imageReaderThread.getLooper());
                            }
                            videoBufferInfo = new MediaCodec.BufferInfo();
                            spareBufferInfo = new MediaCodec.BufferInfo();
                            encodeBufferInfo = new MediaCodec.BufferInfo();
                            retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(inputPath);
                            videoExtractor = new MediaExtractor();
                            videoExtractor.setDataSource(inputPath);
                            audioExtractor = new MediaExtractor();
                            audioExtractor.setDataSource(inputPath);
                            int trackCount = videoExtractor.getTrackCount();
                            // Tracks are sorted by MIME prefix; if a file has several audio or
                            // video tracks, the last one of each kind is kept.
                            for (int i = 0; i < trackCount; i++) {
                                MediaFormat mediaFormat = videoExtractor.getTrackFormat(i);
                                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                                if (mime.startsWith("audio")) {
                                    audioTrackIndex = i;
                                    audioFormat = mediaFormat;
                                } else if (mime.startsWith("video")) {
                                    videoTrackIndex = i;
                                    frameRate = mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE) ? videoExtractor.getTrackFormat(videoTrackIndex).getInteger(MediaFormat.KEY_FRAME_RATE) : 0;
                                    // A missing or zero frame rate becomes 24.
                                    frameRate = frameRate == 0 ? 24 : frameRate;
                                    durationMs = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                    String rotationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                                    if (rotationString != null) {
                                        rotation = Integer.valueOf(rotationString);
                                    }
                                    int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                                    int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                                    // The scaled and aligned size replaces the track size only
                                    // when the shorter side exceeds 720: for 1080 x 1920 it is
                                    // used, for 720 x 1280 it is not.
                                    SizeCalculator.AlignedSize alignedSize = SizeCalculator.scaledAlignedSize(width, height);
                                    if (alignedSize != null && Math.min(width, height) > 720) {
                                        width = alignedSize.width;
                                        height = alignedSize.height;
                                    }
                                    frameWidth = width;
                                    frameHeight = height;
                                    // For a landscape track rotated 90 or 270 degrees, the frame
                                    // size becomes the scaled height by width.
                                    if (width > height && (rotation == 90 || rotation == 270)) {
                                        frameHeight = width;
                                        frameWidth = height;
                                    }
                                    decoder = MediaCodec.createDecoderByType(mime);
                                    textureHolder = new TextureHolder();
                                    surfaceTexture = textureHolder.surfaceTexture;
                                    // The decoder writes frames to textureHolder's surface, whose
                                    // SurfaceTexture decodeAndRender later updates.
                                    decoder.configure(mediaFormat, textureHolder.surface, null, 0);

                                    // A requested output size is aligned, swapped like the frame
                                    // size for a rotated landscape track, and written back to the
                                    // builder; with no request the output matches the frame size.
                                    if (outputWidth != 0 && outputHeight != 0) {
                                        alignedSize = SizeCalculator.alignedSize(outputWidth, outputHeight);
                                        outputWidth = alignedSize.width;
                                        outputHeight = alignedSize.height;
                                        if (width > height && (rotation == 90 || rotation == 270)) {
                                            outputWidth = alignedSize.height;
                                            outputHeight = alignedSize.width;
                                        }
                                        if (builder != null) {
                                            builder.setOutputSize(outputWidth, outputHeight);
                                        }
                                    } else {
                                        outputWidth = frameWidth;
                                        outputHeight = frameHeight;
                                    }

                                }
                            }

                            // The encoder init is called only when an audio track was found. It
                            // gets the output size, the frame rate and the bitrate, each falling
                            // back to CodecDefaults when not above zero, plus the audio sample
                            // rate and channel count.
                            if (audioFormat != null) {
                                int sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                                int channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                                long ptr = encoder.encoder.init(
                                        outputWidth,
                                        outputHeight,
                                        frameRate > 0 ? frameRate : CodecDefaults.FRAME_RATE,
                                        outputBitrate > 0 ? outputBitrate : CodecDefaults.BITRATE,
                                        sampleRate,
                                        channelCount,
                                        inputPath,
                                        outputPath,
                                        builder.getSoftEncodeCrf()
                                );
                                encoder.encoder.handle = ptr;
                            }

                            // The reader matches the output size in RGBA, keeps up to 30 images
                            // and calls back on imageReaderHandler; its surface is the window that
                            // renderManager draws into.
                            imageReader = ImageReader.newInstance(outputWidth, outputHeight, PixelFormat.RGBA_8888, 30);
                            imageReader.setOnImageAvailableListener(SoftwareTranscoder.this, imageReaderHandler);
                            surface = imageReader.getSurface();

                            // Flags and semaphores are reset before the codecs and threads start,
                            // so a run after cleanup begins with encodePermits at 1 and
                            // videoPermits at 0.
                            retriever.release();
                            cancelled = false;
                            inputEnded = false;
                            inputEnded = false;
                            outputEnded = false;
                            videoEnded = false;
                            audioEnded = false;
                            videoPermits = new Semaphore(0);
                            encodePermits = new Semaphore(1);
                            decoder.start();
                            encoder.encoder.start(encoder.encoder.handle);
                            decoderRunning = true;

                            videoThread = new Thread(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        try {
                                            if (videoTrackIndex >= 0) {// until all video frames have been decoded, render them to input surface with OpenGL
                                                // Decoding repeats until decodeAndRender returns
                                                // true or decoderRunning turns false.
                                                while (decoderRunning) {
                                                    if (decodeAndRender()) {
                                                        break;
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            // On a decoding error the transcode is marked
                                            // cancelled and a video permit is released, so a
                                            // drainEncoder waiting for a frame wakes and sees the
                                            // flag.
                                            cancelled = true;
                                            videoPermits.release();
                                            if (transcodeListener != null) {
                                                transcodeListener.onError(e);
                                            }
                                        }
                                        // all video frames have completed decoding and rendering so release resources
                                        if (frameRenderer != null) {
                                            if (frameRenderer.primary != null) {
                                                frameRenderer.primary.release();
                                            }
                                            frameRenderer.secondary.release();
                                            frameRenderer = null;
                                        }
                                        // Setting audioEnded tells drainEncoder to flush the
                                        // encoder and lets the draining thread leave its own
                                        // permit loop.
                                        audioEnded = true;
                                        // Until the draining thread sets videoEnded, each round
                                        // waits for an encode permit and hands back a video
                                        // permit, so drainEncoder never waits for a frame that
                                        // will not come.
                                        while (!videoEnded) {
                                            acquireEncodePermit();
                                            videoPermits.release();
                                        }
                                        // On cancel the encoder is stopped at once, and one more
                                        // permit is released for any drain still waiting.
                                        if (cancelled) {
                                            encoder.encoder.forceStop(encoder.encoder.handle);
                                            videoPermits.release();
                                        }
                                        // Spins until encoder.isCompleted() reaches 0 before
                                        // cleanup.
                                        while (encoder.isCompleted() > 0) {}
                                        // Resources are released when both end flags are set;
                                        // onComplete fires only when the run was not cancelled,
                                        // and it receives the builder's output path.
                                        if (videoEnded && audioEnded) {
                                            // clean up
                                            if (initialized) {
                                                if (decoder != null) {
                                                    decoder.stop();
                                                    decoder.release();
                                                    decoder = null;
                                                }
                                                if (imageReader != null) {
                                                    imageReader.setOnImageAvailableListener(null, imageReaderHandler);
                                                    Surface surface = imageReader.getSurface();
                                                    if (surface != null) {
                                                        surface.release();
                                                    }
                                                    imageReader.close();
                                                    imageReader = null;
                                                }
                                                if (encoder != null) {
                                                    encoder.encoder.stop(encoder.encoder.handle);
                                                }
                                                if (videoExtractor != null) {
                                                    videoExtractor.release();
                                                }
                                                if (audioExtractor != null) {
                                                    audioExtractor.release();
                                                }
                                                if (textureHolder != null) {
                                                    textureHolder.surface.release();
                                                }
                                                initialized = false;
                                                videoTrackIndex = -1;
                                                savedTrackIndex = -1;
                                                audioTrackIndex = -1;
                                                stopRequested = false;
                                            }
                                            decoderRunning = false;
                                            if (!cancelled) {
                                                if (transcodeListener != null) {
                                                    transcodeListener.onComplete(builder.getOutputPath());
                                                }
                                            }
                                        } else if (cancelled) {
                                            if (initialized) {
                                                if (decoder != null) {
                                                    decoder.stop();
                                                    decoder.release();
                                                    decoder = null;
                                                }
                                                if (imageReader != null) {
                                                    imageReader.setOnImageAvailableListener(null, imageReaderHandler);
                                                    Surface surface = imageReader.getSurface();
                                                    if (surface != null) {
                                                        surface.release();
                                                    }
                                                    imageReader.close();
                                                    imageReader = null;
                                                }
                                                if (encoder != null) {
                                                    encoder.encoder.stop(encoder.encoder.handle);
                                                }
                                                if (videoExtractor != null) {
                                                    videoExtractor.release();
                                                }
                                                if (audioExtractor != null) {
                                                    audioExtractor.release();
                                                }
                                                if (textureHolder != null) {
                                                    textureHolder.surface.release();
                                                }
                                                initialized = false;
                                                videoTrackIndex = -1;
                                                savedTrackIndex = -1;
                                                audioTrackIndex = -1;
                                                stopRequested = false;
                                            }
                                            decoderRunning = false;
                                        }
                                    } catch (Exception e) {
                                        // Any exception from cleanup ends this thread and is
                                        // passed to onError.
                                        if (transcodeListener != null) {
                                            transcodeListener.onError(e);
                                        }
                                    }
                                }
                            });
                            videoThread.start();

                            audioThread = new Thread(new Runnable() {
                                @Override
                                public final void run() {
                                    // If the run is already cancelled, this thread marks
                                    // videoEnded and releases an encode permit for the decoding
                                    // thread.
                                    do {
                                        if (cancelled) {
                                            videoEnded = true;
                                            if (!cancelled) {
                                                return;
                                            }
                                            break;
                                        }
                                        // With an audio track it drains until the encoder ends or
                                        // the run is cancelled, marks videoEnded, then trades
                                        // permits until the decoding thread sets audioEnded, and
                                        // releases one more encode permit before it returns.
                                        // Without an audio track it loops until cancelled.
                                        if (audioTrackIndex >= 0) {
                                            while (!cancelled && !drainEncoder()) {}
                                            videoEnded = true;
                                            while (!audioEnded) {
                                                acquireVideoPermit();
                                                encodePermits.release();
                                            }
                                            if (audioEnded) {
                                                encodePermits.release();
                                            }
                                            return;
                                        }
                                    } while (!cancelled);
                                    encodePermits.release();
                                }
                            });
                            audioThread.start();
                            // initialized stays true until a worker's cleanup clears it.
                            initialized = true;
                        }
                        // Set after a successful setup, so a later stop message is acted on.
                        stopRequested = true;
                    } catch (IOException e) {
                        // An IOException leaves stopRequested as it was, so a later start message
                        // tries setup again; the retriever and extractors made so far are released
                        // and the error goes to the listener.
                        if (retriever != null) {
                            try {
                                retriever.release();
                            } catch (Exception releaseError) {
                                releaseError.printStackTrace();
                            }
                        }
                        if (videoExtractor != null) {
                            videoExtractor.release();
                        }
                        if (audioExtractor != null) {
                            audioExtractor.release();
                        }
                        if (transcodeListener != null) {
                            transcodeListener.onError(e);
                        }
                    }
                    break;
                }
                case 1: {
                    // A stop before any start, or after cleanup, does nothing.
                    if (!stopRequested) {
                        return;
                    }
                    try {
                        // cancelled makes both workers finish; join blocks the handler thread
                        // until the decoding thread has cleaned up, and cancelled is then cleared
                        // for the next run.
                        if (initialized && decoderRunning) {
                            cancelled = true;
                            if (videoThread != null && videoThread.isAlive()) {
                                videoThread.join();
                            }
                            cancelled = false;
                        }
                        stopRequested = false;
                    } catch (InterruptedException e) {
                        if (transcodeListener != null) {
                            transcodeListener.onError(e);
                        }
                    }
                    break;
                }
            }
        }
    }
}
