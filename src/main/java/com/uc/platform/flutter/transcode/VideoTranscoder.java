/*
 * Compresses a video into a smaller file by driving an LVTranscoder and blocking the calling
 * thread until the transcoder reports back. compress() first decides whether the source is worth
 * compressing, then sets output bitrate and size, starts the transcoder with this object as its
 * listener, and polls once a second until onComplete or onError sets the finished flag. The
 * progress listener is called on each poll; if it throws, the transcode is stopped and the
 * exception propagates. Results are published through the volatile isSuccess and costTime fields,
 * and a static lock lets only one compress run at a time across all instances.
 */
package com.uc.platform.flutter.transcode;

import android.os.SystemClock;

import com.renvino.media.api.LVTranscoder;
import com.renvino.media.api.LVVideoItem;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.upload.UploadUtils;

import java.io.File;

public final class VideoTranscoder implements LVTranscoder.OnTranscodeListener {

    private final    String                      inputPath;
    private final    String                      outputPath;
    private final    UploadUtils.ProgressListener uploadTask;
    private final    boolean                     softwareEncode;

    /**
     * Milliseconds from the start of compress to onComplete; stays 0 when the video is skipped,
     * setup fails or onError fires, since only onComplete writes it.
     */
    public volatile  long                        costTime   = 0;
    /**
     * Set true only by onComplete; every early return from compress leaves it false.
     */
    public volatile  boolean                     isSuccess  = false;
    /**
     * Written by the transcoder callbacks and read by the wait loop in compress, so it is volatile
     * to make the change visible across threads.
     */
    private volatile boolean                     finished   = false;
    private volatile long                        startTime;
    /**
     * Kept only so buildStatsReport can print source and output parameters; both stay null until
     * the transcoder is about to be created.
     */
    private LVVideoItem                          videoItem;

    private LVTranscoder.Builder                 transcodeBuilder;

    /**
     * Static, so it is shared by every instance: a second caller of compress blocks until the
     * first one leaves its wait loop.
     */
    private static final Object                  LOCK = new Object();

    public VideoTranscoder(String inputPath, String outputPath, UploadUtils.ProgressListener uploadTask, boolean softwareEncode) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.uploadTask = uploadTask;
        this.softwareEncode = softwareEncode;
    }

    /**
     * Integer division by 1024, e.g. 4,194,304 gives 4096; the fractional part is dropped.
     */
    private static int getBitrateKbps(LVVideoItem videoItem) {
        // LVVideoItem.getBitrate()返回的是bps,需要转为kbps
        return videoItem.getBitrate() / 1024;
    }

    /**
     * Returns normally when the video is skipped, when setup throws, or when a callback ends the
     * wait; it throws only the exception raised by the progress listener.
     */
    public final void compress() throws Exception {
        synchronized (LOCK) {
            PlatformLog.d("UmpOssPlugin-compress-sdk", "开始视频压缩: " + inputPath + " -> " + outputPath);
            // uptimeMillis is monotonic and ignores wall-clock changes, so costTime cannot go
            // negative when the user changes the clock.
            startTime = SystemClock.uptimeMillis();
            LVTranscoder transcoder;
            try {
                // size<20M或码率<2000的视频不进行压缩
                LVVideoItem  video   = new LVVideoItem(inputPath);
                File sourceFile = new File(inputPath);
                boolean needCompress = true;
                // If inputPath is not a regular file the size test is skipped, needCompress stays
                // true and the decision falls to the bitrate test.
                if (sourceFile.isFile()) {
                    // Bytes to MB, e.g. 15,728,640 bytes gives 15.0, which is below 20 and skips
                    // compression.
                    float fileSize = sourceFile.length() / (float) (1024 * 1024);
                    if (fileSize < 20f) {
                        PlatformLog.d("UmpOssPlugin-compress-sdk", "视频size<20M不压缩: size=" + String.format("%.2f", fileSize)
                                + "MB, filePath=" + inputPath);
                        needCompress = false;
                    }
                }
                if (needCompress) {
                    int videoBitrate = getBitrateKbps(video);
                    float fileSize = 0f;
                    if (sourceFile.isFile()) {
                        fileSize = sourceFile.length() / (float) (1024 * 1024);
                    }
                    // Reached only for files of 20 MB or more; e.g. a 25 MB file at 1500 kbps is
                    // still left as it is.
                    if (videoBitrate < 2000) {
                        PlatformLog.d("UmpOssPlugin-compress-sdk", "视频码率<2000不压缩: size=" + String.format("%.2f", fileSize) + "MB, videoBitrate=" + videoBitrate + ", filePath=" + inputPath);
                        needCompress = false;
                    }
                }
                // Returning here leaves finished and isSuccess false and never writes outputPath.
                if (!needCompress) {
                    return;
                }

                LVTranscoder.Builder builder = new LVTranscoder.Builder();
                builder.setInputPath(inputPath);
                builder.setOutputPath(outputPath);
                if (softwareEncode) {
                    builder.setTranscoderType(LVTranscoder.TranscoderType.SOFTWARE);
                    // The CRF value is set only for software encoding; hardware encoding relies on
                    // the bitrate alone.
                    builder.setSoftEncodeCrf(26);
                } else {
                    builder.setTranscoderType(LVTranscoder.TranscoderType.HARDWARE);
                }
                int bitrate = getBitrateKbps(video);
                // Clamps the target to 2000 kbps; values below that were already returned from
                // above.
                if (bitrate >= 2000) {
                    bitrate = 2000;
                }
                builder.setOutputBitrate(bitrate);
                // A zero width or height means the dimensions are unknown, so no output size is
                // set and the builder keeps its own default.
                if (video.getWidth() != 0 && video.getHeight() != 0) {
                    int[] size = new int[]{video.getWidth(), video.getHeight()};
                    int[] outSize = new int[]{0, 0};
                    int sizeLimit = 960;
                    int max = Math.max(size[0], size[1]);
                    // Scales the longer side down to 960 and keeps the aspect ratio. For 1920x1080
                    // index 0 is longer, so the output is 960x(int)(1080/1920*960)=960x540; for
                    // 1080x1920 the indices swap and the output is 540x960; a square 1200x1200
                    // takes the swap branch and becomes 960x960.
                    if (max > sizeLimit) {
                        int width = 0;
                        int height = 1;
                        if (size[width] <= size[height]) {
                            width = 1;
                            height = 0;
                        }
                        outSize[width] = sizeLimit;
                        outSize[height] = (int) (size[height] / ((float) size[width]) * outSize[width]);
                        size = outSize;
                    }
                    builder.setOutputSize(size[0], size[1]);
                }

                // Stored just before the transcoder is created so the report printed by the
                // callbacks can include them.
                videoItem = video;
                transcodeBuilder = builder;
                transcoder = builder.create();
                // The listener is attached before start so no early completion or error callback
                // is missed.
                transcoder.setOnTranscodeListener(this);
                transcoder.start();
            } catch (Throwable throwable) {
                PlatformLog.d("UmpOssPlugin-compress-sdk", "视频压缩失败", throwable);
                return;
            }

            // 等待压缩结束，上传任务被取消时停止压缩
            while (!finished) {
                // The loop has no timeout: it ends only when a callback sets finished or the
                // listener throws.
                UploadUtils.ProgressListener task = this.uploadTask;
                try {
                    if (task != null) {
                        this.uploadTask.onProgress();
                    }
                } catch (Exception ex) {
                    // Stop is skipped if a callback already ended the transcode between the
                    // listener call and this check.
                    if (!finished) {
                        try {
                            transcoder.stop();
                        } catch (Throwable ignore) {
                            ignore.printStackTrace();
                        }
                    }
                    PlatformLog.d("UmpOssPlugin-compress-sdk", "视频压缩失败，因为上传任务被取消");
                    // Rethrowing leaves the synchronized block and releases LOCK for the next
                    // caller.
                    throw ex;
                }
                try{
                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    // An interrupt is swallowed and the loop goes on polling, so interrupting the
                    // thread does not end the wait.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onComplete(String outputPath) {
        // Guards against an unset start time, which would otherwise make costTime the whole time
        // since boot.
        if (startTime > 0) {
            costTime = SystemClock.uptimeMillis() - startTime;
        }
        this.isSuccess = true;
        this.finished = true;
        PlatformLog.d("UmpOssPlugin-compress-sdk", "视频压缩成功: " + inputPath + " -> " + outputPath + "\n" + buildStatsReport());
    }

    @Override
    public final void onError(Exception exception) {
        this.isSuccess = false;
        this.finished = true;
        PlatformLog.d("UmpOssPlugin-compress-sdk", "视频压缩失败: " + inputPath + " -> " + outputPath + "\n" + buildStatsReport());
    }

    @Override
    public final void onProgress(double percent, double costTimeSec) {
    }

    /**
     * Builds a log report: sizes in MB with two decimals and 0 for a missing file, duration
     * divided by 1000, and 0 for any source or output value whose object is still null.
     */
    private String buildStatsReport() {
        File originFile = new File(inputPath);
        File compressFile = new File(outputPath);
        return "视频压缩信息:    \n" +
                "压缩耗时=" + costTime + "    \n" +
                "originSize=" + String.format("%.2f", (originFile.exists() ? originFile.length() : 0) / (float) (1024 * 1024)) + "MB    \n" +
                "degree=" + (videoItem != null ? videoItem.getDegree() : 0) + "    \n" +
                "duration=" + (videoItem != null ? videoItem.getDuration() / 1000 : 0) + "s    \n" +
                "originWidth=" + (videoItem != null ? videoItem.getWidth() : 0) + "    \n" +
                "originHeight=" + (videoItem != null ? videoItem.getHeight() : 0) + "    \n" +
                "originBitrate=" + (videoItem != null ? getBitrateKbps(videoItem) : 0) + "    \n" +
                "compressSize=" + String.format("%.2f", (compressFile.exists() ? compressFile.length() : 0) / (float) (1024 * 1024)) + "MB    \n" +
                "compressWidth=" + (transcodeBuilder != null ? transcodeBuilder.getOutputWidth() : 0) + "    \n" +
                "compressHeight=" + (transcodeBuilder != null ? transcodeBuilder.getOutputHeight() : 0) + "    \n" +
                "compressBitrate=" + (transcodeBuilder != null ? transcodeBuilder.getOutputBitrate() : 0) + "    \n" +
                "compressSoftEncodeCrf=" + (transcodeBuilder != null ? transcodeBuilder.getSoftEncodeCrf() : 0);
    }
}
