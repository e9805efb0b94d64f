/*
 * Exercises the texture image plugin over the Flutter method channel registered by
 * GeneratedPluginRegistrant. The create call loads an image URI into a texture and reports its
 * size on a per-texture event channel. The repaint call swaps in another image and reports again,
 * dispose removes that channel, and clearCache replies with null. Each test gets a fresh activity
 * and engine from setUp, and its images are PNG files written to a temporary folder. Because
 * decoding runs off the main thread, events are collected by idling the main looper in polling
 * loops.
 */
package com.uc.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.uc.platform.framework.glide.GlideClient;
import com.uc.platform.sample.LocalImages;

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

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TexturePluginTest {
    static final String CHANNEL = "flutter.ump/texture_image";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DartExecutor dart;
    private ActivityController<Activity> activityController;

    @After
    public void tearDown() {
        // Takes the activity built in setUp through the rest of its lifecycle, so that each test
        // releases it.
        activityController.pause().stop().destroy();
    }

    @Before
    public void setUp() {
        activityController = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = activityController.get();
        FlutterEngine engine = new FlutterEngine(activity);
        engine.attachToActivity(activity);
        dart = engine.getDartExecutor();
        GeneratedPluginRegistrant.registerWith(engine);
    }

    private String png(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return "file://" + file.getAbsolutePath();
    }

    /** Runs the main looper until the event channel has sent count events (Glide decodes on its own threads). */
    private List<Object> awaitEvents(String channel, int count) throws InterruptedException {
        // Gives up after 500 rounds of about 10 ms each, roughly five seconds, and returns
        // whatever has arrived. Callers then index into the list, so a shortfall of events shows
        // up as an index exception.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dart.eventsTo(channel).size() >= count) {
                break;
            }
            Thread.sleep(10);
        }
        return dart.eventsTo(channel);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void createRepaintDispose_reportSizesAndRelease() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("uri", png("a.png", 10, 20));
        DartExecutor.Reply created = dart.dartCall(CHANNEL, "create", args);
        shadowOf(Looper.getMainLooper()).idle();
        int textureId = (Integer) ((Map<String, Object>) created.result).get("textureId");
        // Events for one texture go to a channel named from this prefix plus its id, so listening
        // can start only once create has returned the id.
        String events = "flutter.ump/texture_image/imageEvents" + textureId;
        dart.dartListen(events, null);

        Map<String, Object> first = (Map<String, Object>) awaitEvents(events, 1).get(0);
        assertEquals("initialized", first.get("event"));
        assertEquals(10, first.get("width"));
        assertEquals(20, first.get("height"));

        Map<String, Object> dataSource = new HashMap<>();
        dataSource.put("uri", png("b.png", 30, 40));
        Map<String, Object> repaint = new HashMap<>();
        repaint.put("textureId", textureId);
        repaint.put("dataSource", dataSource);
        // Repaint replies once straight away. Its repainted event arrives later, as the second
        // item on the same event channel.
        assertEquals(1, dart.dartCall(CHANNEL, "repaint", repaint).replies);
        Map<String, Object> second = (Map<String, Object>) awaitEvents(events, 2).get(1);
        assertEquals("repainted", second.get("event"));
        assertEquals(30, second.get("width"));

        Map<String, Object> dispose = new HashMap<>();
        dispose.put("textureId", textureId);
        DartExecutor.Reply disposed = dart.dartCall(CHANNEL, "dispose", dispose);
        // Dispose replies asynchronously, so this polls for up to about one second (200 rounds of
        // 5 ms) until its single reply arrives.
        for (int i = 0; i < 200 && disposed.replies == 0; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, disposed.replies);
        assertFalse(dart.hasHandler(events));

        DartExecutor.Reply cleared = dart.dartCall(CHANNEL, "clearCache", null);
        assertEquals(1, cleared.replies);
        assertNull(cleared.result);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void httpImage_loadsThroughTheAppsGlideClient() throws Exception {
        byte[] image = Files.readAllBytes(new File(new URI(png("c.png", 12, 8))).toPath());
        // Serves the PNG bytes at /c.png, so the create call below loads the image over HTTP
        // instead of from a file.
        LocalServer server = new LocalServer().on("/c.png", request -> new LocalServer.Reply(200, image));
        Activity activity = activityController.get();
        Glide glide = Glide.get(activity);
        // Registers the app's Glide components on the activity's Glide instance, so the HTTP image
        // is loaded through them.
        new GlideClient().registerComponents(activity, glide, glide.getRegistry());
        try {
            Map<String, Object> args = new HashMap<>();
            args.put("uri", server.baseUrl() + "/c.png");
            DartExecutor.Reply created = dart.dartCall(CHANNEL, "create", args);
            shadowOf(Looper.getMainLooper()).idle();
            String events = "flutter.ump/texture_image/imageEvents" + ((Map<String, Object>) created.result).get("textureId");
            dart.dartListen(events, null);

            Map<String, Object> first = (Map<String, Object>) awaitEvents(events, 1).get(0);
            assertEquals("initialized", first.get("event"));
            assertEquals(12, first.get("width"));
        } finally {
            server.stop();
            // This runs even when an assert fails, so the server is always stopped and Glide is
            // handed to LocalImages before the next test.
            LocalImages.keepGlideOffline(activity);
        }
    }

    @Test
    public void unknownTextureIds_stillGetOneReply() {
        Map<String, Object> args = new HashMap<>();
        // Id 42 was never created, yet repaint and dispose must each still reply exactly once. An
        // unknown method name is answered as not implemented.
        args.put("textureId", 42);
        args.put("dataSource", new HashMap<String, Object>());
        assertEquals(1, dart.dartCall(CHANNEL, "repaint", args).replies);
        assertEquals(1, dart.dartCall(CHANNEL, "dispose", args).replies);
        assertTrue(dart.dartCall(CHANNEL, "nothing", null).notImplemented);
    }
}
