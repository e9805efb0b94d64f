/*
 * Checks when VideoTranscoder compresses a video, using files of a chosen length whose bitrate and
 * 1920x1080 size are supplied through Robolectric's metadata shadow. compress() skips files that
 * are too small or below the bitrate threshold, leaving isSuccess false, costTime 0 and no output
 * file. A large, high-bitrate file goes on to the codec, which fails under Robolectric, and the
 * debug log, captured through a proxy, shows the size and bitrate the codec was asked for.
 */
package com.uc.platform.flutter.transcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import com.uc.platform.base.log.PlatformLog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VideoTranscoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String video(String name, long bytes, int bitrate) throws Exception {
        File file = folder.newFile(name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength gives the file that many bytes without writing any data; only its length
            // and the shadow's metadata matter here.
            raf.setLength(bytes);
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(bitrate));
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        return file.getAbsolutePath();
    }

    @Test
    public void skipRules_smallFileOrLowBitrateIsNotTranscoded() throws Exception {
        String out = new File(folder.getRoot(), "out.mp4").getAbsolutePath();
        // 19.9 MB at a high bitrate: too small
        VideoTranscoder small = new VideoTranscoder(video("small.mp4", 20_860_000L, 8_000_000), out, null, false);
        small.compress();
        assertFalse(small.isSuccess);
        // 30 MB at 2,000,000 bps = 1953 kbps (bps / 1024): under 2000
        VideoTranscoder low = new VideoTranscoder(video("low.mp4", 30L << 20, 2_000_000), out, null, false);
        low.compress();
        assertFalse(low.isSuccess);
        assertEquals(0, low.costTime);
        assertFalse(new File(out).exists());
    }

    /** MediaCodec does not run under Robolectric: the hardware path reaches the codec, fails there and reports it. */
    @Test
    public void bigFileAtHighBitrate_goesToTheTranscoderAndWaitsForItsResult() throws Exception {
        String out = new File(folder.getRoot(), "out.mp4").getAbsolutePath();
        final AtomicInteger polls = new AtomicInteger();
        final StringBuffer report = new StringBuffer();
        PlatformLog.PlatformLogImp before = PlatformLog.getImpl();
        // The proxy logger appends the second argument of every d call, the message, and ignores
        // the other log methods.
        PlatformLog.setPlatformLogImp((PlatformLog.PlatformLogImp) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlatformLog.PlatformLogImp.class}, (proxy, method, arguments) -> {
                    if ("d".equals(method.getName())) {
                        report.append(arguments[1]);
                    }
                    return null;
                }));
        try {
            // 8,000,000 bps is 7812 kbps, over 2000, and 30 MB passes the size check; scaling
            // 1920x1080 to a long side of 960 gives 960x540, and the bitrate is capped at 2000.
            VideoTranscoder transcoder = new VideoTranscoder(video("big.mp4", 30L << 20, 8_000_000), out,
                    polls::incrementAndGet, false);
            transcoder.compress();
            assertFalse(transcoder.isSuccess);
            // The third constructor argument is called at most once before the codec failure ends
            // the wait.
            assertTrue(polls.get() <= 1);
        } finally {
            // Puts the previous logger back even when an assertion above fails.
            PlatformLog.setPlatformLogImp(before);
        }
        // the failure report shows what the transcoder was asked for: long side 960, bitrate capped at 2000 kbps
        assertTrue(report.toString(), report.indexOf("compressWidth=960") >= 0 && report.indexOf("compressHeight=540") >= 0
                && report.indexOf("compressBitrate=2000") >= 0);
    }
}
