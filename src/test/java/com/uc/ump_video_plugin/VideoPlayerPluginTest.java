/*
 * Drives the video player plugin over the flutter.io/videoPlayer method channel and checks the
 * events it sends. The create helper gets a texture id and then listens on both per-id channels:
 * videoEvents for playback and extendEvents for lifecycle. Time moves only on the main looper's
 * simulated clock, so positions follow the milliseconds advanced. Other tests cover a missing
 * source, unknown ids, an empty URI, init releasing every texture, and the system volume and
 * brightness setters.
 */
package com.uc.ump_video_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerPluginTest {
    static final String CHANNEL = "flutter.io/videoPlayer";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FlutterEngine engine;
    private DartExecutor dart;
    private ActivityController<Activity> activityController;

    @After
    public void tearDown() {
        activityController.pause().stop().destroy();
    }

    @Before
    public void setUp() {
        activityController = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = activityController.get();
        engine = new FlutterEngine(activity);
        engine.attachToActivity(activity);
        dart = engine.getDartExecutor();
        GeneratedPluginRegistrant.registerWith(engine);
    }

    /**
     * Takes alternating String keys and values, so args("textureId", 5L) gives a map with
     * textureId mapped to 5.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private long create(String uri) {
        DartExecutor.Reply reply = dart.dartCall(CHANNEL, "create", args("uri", uri));
        // The id comes back as a Long, which is why later calls pass it as a long.
        long id = (Long) ((Map<String, Object>) reply.result).get("textureId");
        dart.dartListen("flutter.io/videoPlayer/videoEvents" + id, null);
        dart.dartListen("flutter.io/videoPlayer/extendEvents" + id, null);
        return id;
    }

    @SuppressWarnings("unchecked")
    private List<String> eventNames(String channel) {
        List<String> names = new ArrayList<>();
        for (Object event : dart.eventsTo(channel)) {
            names.add((String) ((Map<String, Object>) event).get("event"));
        }
        return names;
    }

    /**
     * Moves the main looper's clock forward by ms and runs everything that falls due in that time.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void playback_eventsFollowTheCallsInOrder() throws Exception {
        long id = create("file://" + folder.newFile("v.mp4").getAbsolutePath());
        String events = "flutter.io/videoPlayer/videoEvents" + id;
        shadowOf(Looper.getMainLooper()).idle();
        // The empty file still reports 640 by 360 and a duration of 10000 ms.
        Map<String, Object> initialized = (Map<String, Object>) dart.eventsTo(events).get(0);
        assertEquals(640, initialized.get("width"));
        assertEquals(360, initialized.get("height"));
        assertEquals(10000, initialized.get("duration"));

        advance(2000);
        // After 2000 ms of play the position is 2000, and pause then freezes it through the next
        // 5000 ms.
        assertEquals(2000L, dart.dartCall(CHANNEL, "position", args("textureId", id)).result);
        dart.dartCall(CHANNEL, "pause", args("textureId", id));
        advance(5000);
        assertEquals(2000L, dart.dartCall(CHANNEL, "position", args("textureId", id)).result);
        // Seeking to 9000 of 10000 and then playing for 1000 ms reaches the end, which produces
        // the completed event.
        dart.dartCall(CHANNEL, "seekTo", args("textureId", id, "location", 9000));
        dart.dartCall(CHANNEL, "play", args("textureId", id));
        advance(1000);
        dart.dartCall(CHANNEL, "dispose", args("textureId", id));

        // In order, onStart and firstFrame follow initialized, and bufferPercent comes between the
        // pause and the second onStart. Dispose adds only onDestroy on the extend channel and
        // removes the texture.
        assertEquals(Arrays.asList("initialized", "onStart", "firstFrame", "onPause", "bufferPercent", "onStart", "completed"),
                eventNames(events));
        assertEquals(Arrays.asList("onDestroy"), eventNames("flutter.io/videoPlayer/extendEvents" + id));
        assertTrue(engine.getRenderer().textures.isEmpty());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void missingSource_sendsErrorAndNoInitialized() {
        long id = create("file:///nowhere/v.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> events = dart.eventsTo("flutter.io/videoPlayer/videoEvents" + id);
        assertEquals(1, events.size());
        Map<String, Object> error = (Map<String, Object>) events.get(0);
        assertEquals("onError", error.get("event"));
        assertEquals(-1004, error.get("extra"));
    }

    @Test
    public void unknownIdsEmptyUriAndInit_allAnswered() throws Exception {
        // No player exists yet, so id 7 is unknown. An empty URI is refused before any texture is
        // made.
        assertEquals("Unknown textureId", dart.dartCall(CHANNEL, "play", args("textureId", 7L)).errorCode);
        assertEquals("invalid_uri", dart.dartCall(CHANNEL, "create", args("uri", "")).errorCode);
        create("file://" + folder.newFile("a.mp4").getAbsolutePath());
        create("file://" + folder.newFile("b.mp4").getAbsolutePath());
        assertEquals(2, engine.getRenderer().textures.size());
        // The init call replies once and releases both players' textures, taking the count from
        // two to none.
        assertEquals(1, dart.dartCall(CHANNEL, "init", null).replies);
        assertTrue(engine.getRenderer().textures.isEmpty());
    }

    @Test
    public void disposedPlayer_isNoLongerFoundByItsId() throws Exception {
        long id = create("file://" + folder.newFile("d.mp4").getAbsolutePath());
        shadowOf(Looper.getMainLooper()).idle();
        dart.dartCall(CHANNEL, "dispose", args("textureId", id));
        // Dispose removes the id from the plugin, so a later call is refused just like one for an
        // id never created.
        assertEquals("Unknown textureId", dart.dartCall(CHANNEL, "play", args("textureId", id)).errorCode);
    }

    @Test
    public void systemVolumeAndBrightness_setThenRead() {
        dart.dartCall(CHANNEL, "setSystemVolume", args("percent", 0.5));
        double volume = (Double) dart.dartCall(CHANNEL, "getCurrentVolumePercent", null).result;
        // Setting 0.5 on a 15-step scale gives 7.5, which is cut to 7 steps, so the read-back is
        // 7/15 rather than 0.5.
        assertEquals(7.0 / 15, volume, 1e-6);
        assertEquals("", dart.dartCall(CHANNEL, "setBrightness", args("percent", 0.5)).result);
        double brightness = (Double) dart.dartCall(CHANNEL, "getWinCurrentBrightness", null).result;
        // Brightness 0.5 becomes 127 of 255 (0.5 × 255 = 127.5, cut to 127), so the read-back is
        // 127/255. The setter answers with an empty string.
        assertEquals(127 / 255.0, brightness, 1e-6);
    }
}
