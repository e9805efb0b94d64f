/*
 * Exercises the face-detect Flutter method channel under Robolectric: a FlutterEngine with the
 * generated plugins registered takes Dart-side calls through its DartExecutor, and the plugin's
 * answers are read back from the calls the executor recorded. setUp gives FaceDetector.nextFaces
 * one face of age 1 with probability 0.9, which is what the detections here find. setUp also makes
 * sure a MobilePlatform instance exists, and tearDown restores the earlier one, empties nextFaces
 * and resets the shared MediaCache so cached frames don't carry over.
 */
package com.h.facedetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.uc.platform.base.MobilePlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import uc.algo.ucalgo_lib.FaceDetector;
import uc.algo.ucalgo_lib.types.FaceObject;
import uc.algo.ucalgo_lib.types.Point;
import uc.algo.ucalgo_lib.types.Rect;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectChannelTest {
    /**
     * The Dart-side calls and the plugin's callback calls both use this channel name.
     */
    static final String CHANNEL = "ump_face_detect_plugin";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DartExecutor dart;
    private java.lang.reflect.Field platformField;
    private Object platformBefore;

    @Before
    public void setUp() throws Exception {
        // the platform the app's start sets up; put back as it was after the test
        platformField = MobilePlatform.class.getDeclaredField("sInstance");
        platformField.setAccessible(true);
        platformBefore = platformField.get(null);
        // init runs only when no instance exists, so a platform that is already set up is left
        // alone.
        if (platformBefore == null) {
            MobilePlatform.init(new MobilePlatform.Builder(RuntimeEnvironment.getApplication()).build());
        }
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        // Registering the generated plugins gives CHANNEL its handler on this engine.
        GeneratedPluginRegistrant.registerWith(engine);
        dart = engine.getDartExecutor();
        FaceObject face = new FaceObject();
        face.age = 1;
        face.prob = 0.9f;
        // Rect(1, 2, 3, 4): the image test reads the third value back as the face rect's w.
        face.rect = new Rect(1, 2, 3, 4);
        face.landmark = new Point[]{new Point(5, 6)};
        FaceDetector.nextFaces = new FaceObject[]{face};
    }

    @After
    public void tearDown() throws Exception {
        platformField.set(null, platformBefore);
        FaceDetector.nextFaces = new FaceObject[0];
        MediaCache.Holder.instance.reset();
    }

    private static Map<String, Object> args(Object... pairs) {
        // Alternating key, value arguments; keys must be Strings, and an odd count throws
        // ArrayIndexOutOfBoundsException when the last key has no value.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private String png(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        // A blank RGB image of the given size; its width and height come back as the result's
        // resolution, for example 10x20.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** detectBaby acks at once and answers later through onInvokeCallback on the calling thread. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> detect(Map<String, Object> data) throws InterruptedException {
        // Counts the calls already made on the channel, so the answer to this request is the first
        // call after them.
        int before = dart.callsTo(CHANNEL).size();
        DartExecutor.Reply ack = dart.dartCall(CHANNEL, "detectBaby", args("callbackId", 1, "data", data));
        // The ack carries exactly one immediate reply; the detection result comes later as a
        // separate call.
        assertEquals(1, ack.replies);
        // Polls up to 400 times, 5 ms apart (about two seconds), idling the main looper each time
        // so posted work runs; if no call arrives, get(before) below throws.
        for (int i = 0; i < 400 && dart.callsTo(CHANNEL).size() == before; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        MethodCall call = dart.callsTo(CHANNEL).get(before);
        assertEquals("onInvokeCallback", call.method);
        assertEquals(1, (int) call.argument("callbackId"));
        // The detection result sits under data inside the callback's data argument.
        return (Map<String, Object>) ((Map<String, Object>) call.argument("data")).get("data");
    }

    @SuppressWarnings("unchecked")
    @Test
    public void detectBaby_imageScoresMatchingAgeWithModelFromAssets() throws Exception {
        // Model type 1 and a baby age of 2 against the face's age 1: the result holds 0.9, the
        // face's probability.
        Map<String, Object> data = detect(args("mediaPath", png("a.png", 10, 20), "modelType", 1,
                "babyAge", Arrays.asList(2.0)));
        assertEquals(0.9, ((List<Double>) data.get("result")).get(0), 1e-6);
        Map<String, Object> face = ((List<Map<String, Object>>) data.get("list")).get(0);
        assertEquals(1, face.get("age"));
        assertEquals(3, ((Map<String, Object>) face.get("rect")).get("w"));
        assertEquals("10x20", data.get("resolution"));

        // ages more than 3 years off do not count, though the face is listed
        data = detect(args("mediaPath", png("b.png", 10, 20), "modelType", 1, "babyAge", Arrays.asList(5.0)));
        // Age 5 is 4 years from the face's age 1, so the score is 0.0 while the list still holds
        // the one face.
        assertEquals(0.0, ((List<Double>) data.get("result")).get(0), 1e-6);
        assertEquals(1, ((List<?>) data.get("list")).size());
        // a model type with no model scores nothing
        data = detect(args("mediaPath", png("c.png", 10, 20), "babyAge", Arrays.asList(1.0)));
        // No modelType is given here, so even age 1, one year from the face, scores 0.0.
        assertEquals(0.0, ((List<Double>) data.get("result")).get(0), 1e-6);
    }

    @Test
    public void detectBaby_videoSamplesClampToDurationAndStop() throws Exception {
        String path = folder.newFile("v.mp4").getAbsolutePath();
        // A 1500 ms video with frames at 0, 1 000 000 and 1 500 000 microseconds, that is 0 s, 1 s
        // and 1.5 s.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        Bitmap frame = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        for (long us : new long[]{0, 1000000, 1500000}) {
            ShadowMediaMetadataRetriever.addFrame(path, us, frame);
        }
        // Five samples 1000 ms apart with a minimum probability of 0.95, which the 0.9 face never
        // reaches.
        Map<String, Object> strategy = args("skip", 0, "precise", true, "count", 5, "spacing", 1000, "minProb", 0.95);
        Map<String, Object> data = detect(args("mediaPath", path, "modelType", 1, "babyAge", Arrays.asList(1.0),
                "videoStrategy", strategy));
        // Samples fall at 0 and 1000 ms; the next, at 2000 ms, is clamped to the 1500 ms end and
        // sampling stops there, so the last index is 2 and the 8x6 frame gives the resolution.
        assertEquals(2, data.get("detectIndex"));
        assertEquals("8x6", data.get("resolution"));
    }

    @Test
    public void mediaCache_servesDecodedFrameUntilRemoved() throws Exception {
        String path = png("cached.png", 12, 16);
        Map<String, Object> strategy = args("skip", 0, "precise", false, "count", 1, "spacing", 1000, "minProb", 0.5);
        // Sets up the cache with 2 threads, media size 512 and a one-frame strategy, then the next
        // call queues the image.
        dart.dartCall(CHANNEL, "initMediaCache", args("threads", 2, "mediaSize", 512, "videoStrategy", strategy));
        dart.dartCall(CHANNEL, "addMediaCache", args("mediaList", Arrays.asList(path)));
        // Waits up to about two seconds for the cache to hold the decoded frame.
        for (int i = 0; i < 400 && MediaCache.Holder.instance.getFrame(path) == null; i++) {
            Thread.sleep(5);
        }
        // With the file deleted, a 12x16 result can only come from the cached frame.
        new File(path).delete();
        assertEquals("12x16", detect(args("mediaPath", path, "mediaCacheKey", path, "modelType", 1)).get("resolution"));

        dart.dartCall(CHANNEL, "removeMediaCache", args("mediaList", Arrays.asList(path)));
        // Once the entry is removed, the deleted file yields no 12x16 frame.
        assertNotEquals("12x16", detect(args("mediaPath", path, "mediaCacheKey", path, "modelType", 1)).get("resolution"));
    }
}
