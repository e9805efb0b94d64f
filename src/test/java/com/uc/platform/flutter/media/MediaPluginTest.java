/*
 * Drives the media plugin through a real FlutterEngine channel while a test provider under the
 * "media" authority answers its MediaStore queries from an in-memory SQLite database. Tests insert
 * rows straight into that database with row(), send a method as the Dart side would with call(),
 * and read back the reply map. The replies cover recent media lists, filtered and paged lists and
 * counts, thumbnail paths, and a file handed to the media scanner. setUp registers the provider,
 * creates the engine and registers the plugins in that order before any call, and tearDown puts
 * MobilePlatform's static instance back.
 */
package com.uc.platform.flutter.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.uc.platform.base.MobilePlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MediaPluginTest {
    static final String CHANNEL = "ump_media_plugin";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DartExecutor dart;
    private java.lang.reflect.Field platformField;
    private Object platformBefore;

    /** The media provider's "files" table, in memory; a test puts the rows in place. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so that row() and the thumbnail test can insert into the same database the plugin
         * queries; each onCreate replaces it with a new empty one.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, date_modified INTEGER,"
                    + " mime_type TEXT, _display_name TEXT, media_type INTEGER, width INTEGER, height INTEGER,"
                    + " datetaken INTEGER, latitude REAL, longitude REAL, orientation INTEGER, duration INTEGER,"
                    + " resolution TEXT)");
            db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER, video_id INTEGER,"
                    + " kind INTEGER, width INTEGER, height INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any URI whose path contains thumbnails reads the thumbnails table and every other
            // URI the files table; the plugin's projection, selection, arguments and sort order go
            // to SQLite unchanged.
            String table = uri.getPath().contains("thumbnails") ? "thumbnails" : "files";
            return db.query(table, projection, selection, args, null, null, sortOrder);
        }

        /**
         * The type and write methods do nothing: the plugin is only exercised through query, and
         * tests write rows to db directly.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // the platform the app's start sets up; put back as it was after the test
        platformField = MobilePlatform.class.getDeclaredField("sInstance");
        platformField.setAccessible(true);
        platformBefore = platformField.get(null);
        if (platformBefore == null) {
            MobilePlatform.init(new MobilePlatform.Builder(RuntimeEnvironment.getApplication()).build());
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        // Registers the generated plugins on the engine, including the one listening on CHANNEL;
        // dart then sends calls into that engine.
        GeneratedPluginRegistrant.registerWith(engine);
        dart = engine.getDartExecutor();
    }

    @After
    public void tearDown() throws Exception {
        platformField.set(null, platformBefore);
    }

    /**
     * mediaType 3 makes a video row (video/mp4, duration 5000), and any other value makes an image
     * row; datetaken is modified times 1000, and the display name is the last part of path.
     */
    private static void row(long id, String path, int mediaType, int width, int height, long modified, int orientation) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_data", path);
        values.put("_size", 100);
        values.put("date_modified", modified);
        values.put("mime_type", mediaType == 3 ? "video/mp4" : "image/jpeg");
        values.put("_display_name", new File(path).getName());
        values.put("media_type", mediaType);
        values.put("width", width);
        values.put("height", height);
        values.put("datetaken", modified * 1000);
        values.put("latitude", 1.5);
        values.put("longitude", 2.5);
        values.put("orientation", orientation);
        values.put("duration", mediaType == 3 ? 5000 : 0);
        values.put("resolution", width + "x" + height);
        MediaStoreProvider.db.insert("files", null, values);
    }

    /**
     * Reads pairs as key, value, key, value; an odd count throws ArrayIndexOutOfBoundsException
     * when it looks for the last value.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The plugin queries on a worker and answers on the main thread. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String method, Map<String, Object> arguments) throws InterruptedException {
        DartExecutor.Reply reply = dart.dartCall(CHANNEL, method, arguments);
        // Up to 500 rounds of 5 ms, about 2.5 seconds: each sleep gives the worker time to finish,
        // and each idle runs the reply it posted to the main looper.
        for (int i = 0; i < 500 && reply.replies == 0; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one answer is expected, so no answer after the wait, or a second one, fails
        // here.
        assertEquals(1, reply.replies);
        return (Map<String, Object>) reply.result;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> ids(Map<String, Object> result) {
        List<Object> ids = new ArrayList<>();
        // Ids keep the order in which the plugin listed the medias, so assertions on them also
        // check the sort.
        for (Map<String, Object> media : (List<Map<String, Object>>) result.get("medias")) {
            ids.add(media.get("localIdAndroid"));
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void recentMedias_newestFirstWithRotatedSizes() throws Exception {
        row(1, "/sdcard/DCIM/a.jpg", 1, 400, 300, 100, 90);
        row(2, "/sdcard/DCIM/b.mp4", 3, 1280, 720, 200, 0);
        Map<String, Object> result = call("loadRecentMedias", args());
        assertEquals("success", result.get("result"));
        // Row 2 was modified at 200 and row 1 at 100, so the video comes first.
        assertEquals(Arrays.asList(2L, 1L), ids(result));
        Map<String, Object> image = ((List<Map<String, Object>>) result.get("medias")).get(1);
        assertEquals("/sdcard/DCIM/a.jpg", image.get("path"));
        // Row 1 is stored as 400x300 with orientation 90, and the reply swaps width and height to
        // 300x400.
        assertEquals(300L, image.get("width"));
        assertEquals(400L, image.get("height"));
        // The stored date_modified of 100 comes back multiplied by 1000.
        assertEquals(100000L, image.get("date_modified"));
        assertEquals(5000L, ((List<Map<String, Object>>) result.get("medias")).get(0).get("duration"));
    }

    @Test
    public void filters_typesSizesDatesExclusionsAndPaging() throws Exception {
        row(1, "/sdcard/DCIM/small.jpg", 1, 50, 50, 100, 0);
        row(2, "/sdcard/DCIM/big.jpg", 1, 800, 600, 200, 0);
        row(3, "/sdcard/DCIM/clip.mp4", 3, 640, 360, 300, 0);
        row(4, "/sdcard/DCIM/.hidden/x.jpg", 1, 800, 600, 400, 0);
        row(5, "/sdcard/WeChat/y.jpg", 1, 800, 600, 500, 0);
        row(6, "/sdcard/LOST.DIR/z.jpg", 1, 800, 600, 600, 0);

        // default types 1 and 3, images at least 100x100, hidden and LOST.DIR excluded, plus excludeLike
        Map<String, Object> option = args("minWidth", 100, "minHeight", 100,
                "excludeLike", new ArrayList<>(Arrays.asList("WeChat")));
        // Of six rows, 1 is below 100x100, 4 sits in .hidden, 6 in LOST.DIR and 5 matches WeChat,
        // which leaves 3 (modified 300) and 2 (modified 200), newest first.
        assertEquals(Arrays.asList(3L, 2L), ids(call("loadMediasWithOption", option)));
        // The count applies the same filters as the list, giving 2; in the next call the swapped
        // bounds become 100 to 300, which keeps rows 1 and 2 and leaves row 3 out at exactly 300.
        assertEquals(2, call("getMediasCount", args("minWidth", 100, "minHeight", 100,
                "excludeLike", new ArrayList<>(Arrays.asList("WeChat")))).get("count"));

        // dates: the lower bound is inclusive, the upper exclusive, and swapped bounds are put in order
        assertEquals(Arrays.asList(2L, 1L), ids(call("loadMediasWithOption",
                args("startTime", 300.0, "endTime", 100.0))));
        // a start time alone is the lower bound
        assertEquals(Arrays.asList(5L, 3L), ids(call("loadMediasWithOption", args("startTime", 300.0))));
        // The count agrees with the list: startTime 300 keeps rows 3 to 6 by date, and the default
        // exclusions drop rows 4 and 6.
        assertEquals(2, call("getMediasCount", args("startTime", 300.0)).get("count"));
        // only videos
        assertEquals(Arrays.asList(3L), ids(call("loadMediasWithOption",
                args("mediaTypes", new ArrayList<>(Arrays.asList(3))))));
        // a path picks rows under it, with no date filter; paging with expectCount and startIndex
        assertEquals(Arrays.asList(3L), ids(call("loadMediasWithOption",
                args("detectPath", "DCIM", "startIndex", 0, "expectCount", 1))));
        // Under DCIM no size filter is set and row 4 is still excluded as hidden, so rows 3, 2 and
        // 1 match, newest first; startIndex 1 with expectCount 1 picks the second of them, row 2,
        // and the count is 3.
        assertEquals(Arrays.asList(2L), ids(call("loadMediasWithOption",
                args("detectPath", "DCIM", "startIndex", 1, "expectCount", 1))));
        assertEquals(3, call("getMediasCount", args("detectPath", "DCIM")).get("count"));
    }

    @Test
    public void thumbnail_largeImageIsCachedSmallOneReused() throws Exception {
        File big = folder.newFile("big.png");
        ImageIO.write(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "png", big);
        File small = folder.newFile("small.png");
        ImageIO.write(new BufferedImage(700, 500, BufferedImage.TYPE_INT_RGB), "png", small);

        // The 700x500 image comes back as its own path.
        Map<String, Object> reused = call("loadThumbnail", args("mediaId", 1, "mediaType", 1,
                "mediaPath", small.getAbsolutePath(), "miniKind", true));
        assertEquals("success", reused.get("result"));
        assertEquals(small.getAbsolutePath(), reused.get("thumbnail"));

        // The 2000x1000 image instead gets a generated JPEG inside a .thumbnails folder, with a
        // name ending in _512.jpg.
        Map<String, Object> cached = call("loadThumbnail", args("mediaId", 2, "mediaType", 1,
                "mediaPath", big.getAbsolutePath(), "miniKind", true));
        assertEquals("success", cached.get("result"));
        String path = (String) cached.get("thumbnail");
        assertTrue(path, path.contains("/.thumbnails/") && path.endsWith("_512.jpg") && new File(path).isFile());

        // Without a mediaId the call fails, even though the file exists.
        assertEquals("fail", call("loadThumbnail", args("mediaType", 1, "mediaPath", big.getAbsolutePath())).get("result"));

        // a system thumbnail whose file exists is used as it is
        File system = folder.newFile("system.jpg");
        ImageIO.write(new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB), "jpg", system);
        ContentValues values = new ContentValues();
        values.put("_data", system.getAbsolutePath());
        values.put("image_id", 3);
        values.put("kind", 1);
        values.put("width", 96);
        values.put("height", 64);
        // A kind 1 thumbnail row for image id 3 whose _data file exists; the reply returns that
        // path and the stored width of 96 instead of generating a thumbnail.
        MediaStoreProvider.db.insert("thumbnails", null, values);
        Map<String, Object> fromSystem = call("loadThumbnail", args("mediaId", 3, "mediaType", 1,
                "mediaPath", big.getAbsolutePath(), "miniKind", true));
        assertEquals(system.getAbsolutePath(), fromSystem.get("thumbnail"));
        assertEquals(96, fromSystem.get("width"));
    }

    @Test
    public void thumbnail_failedWriteIsTriedAgainOnTheNextCall() throws Exception {
        File big = folder.newFile("retry.png");
        ImageIO.write(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "png", big);
        // a plain file where the cache folder belongs makes the first write fail
        File cacheDir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), ".thumbnails");
        // Clears the path, which works only while it is missing, an empty folder or a file, so
        // createNewFile can put a plain file there and the assertion holds.
        cacheDir.delete();
        assertTrue(cacheDir.createNewFile());
        Map<String, Object> load = args("mediaId", 4, "mediaType", 1, "mediaPath", big.getAbsolutePath(), "miniKind", true);
        assertEquals("fail", call("loadThumbnail", load).get("result"));

        // With the plain file gone, the same arguments succeed, so the earlier failure is not kept
        // for mediaId 4.
        assertTrue(cacheDir.delete());
        assertEquals("success", call("loadThumbnail", load).get("result"));
    }

    /** The scanner stand-in of the host records the file; it never answers, so no reply follows here. */
    @Test
    public void saveToAlbum_handsTheFileToTheMediaScanner() throws Exception {
        String path = folder.newFile("shot.jpg").getAbsolutePath();
        dart.dartCall(CHANNEL, "saveToAlbum", args("file_path", path));
        // Polls the scanner shadow's recorded paths for up to 200 rounds of 5 ms; call() can't be
        // used here because it asserts a reply.
        for (int i = 0; i < 200 && !ShadowMediaScannerConnection.getSavedPaths().contains(path); i++) {
            Thread.sleep(5);
        }
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
    }
}
