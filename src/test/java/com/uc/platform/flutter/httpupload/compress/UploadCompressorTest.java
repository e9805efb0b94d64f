/*
 * Checks the image compression step that runs before an upload. Random-noise PNGs are written to a
 * temporary folder so their size is predictable, wrapped in upload records marked as images, and
 * passed through UploadCompressor.prepareUpload. Afterwards, isCompressed and the record's meta
 * info show whether a compressed copy was made. MobilePlatform's static instance is read by
 * reflection before each test and put back after it, so a platform created here does not outlive
 * the test.
 */
package com.uc.platform.flutter.httpupload.compress;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.uc.platform.base.MobilePlatform;
import com.uc.platform.upload.model.FileUploadRecord;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Random;

import javax.imageio.ImageIO;

/** Images of 1 MB and more whose sample size comes to 2 or more are compressed before upload. */
@RunWith(RobolectricTestRunner.class)
public class UploadCompressorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each pixel gets a random colour, which PNG can hardly compress, so the file size follows the
     * pixel count: 3000x2000 noise lands at 1 MB or more and 300x200 below it, as the tests
     * assert.
     */
    private File noiseImage(String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        // A fixed seed gives the same pixels, and so the same file size, on every run.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextInt();
        }
        image.setRGB(0, 0, width, height, pixels, 0, width);
        File file = folder.newFile(name);
        ImageIO.write(image, "png", file);
        return file;
    }

    private Field platform;
    private Object platformBefore;

    /** The app's start sets up MobilePlatform; without it, a bare one for this test only. */
    @Before
    public void setUp() throws Exception {
        platform = MobilePlatform.class.getDeclaredField("sInstance");
        platform.setAccessible(true);
        platformBefore = platform.get(null);
        if (platformBefore == null) {
            MobilePlatform.init(new MobilePlatform.Builder(RuntimeEnvironment.getApplication()).build());
        }
    }

    @After
    public void tearDown() throws Exception {
        // Restores the value read in setUp, null included, so an instance created there is not
        // kept after the test.
        platform.set(null, platformBefore);
    }

    private static FileUploadRecord imageRecord(File file) throws Exception {
        FileUploadRecord record = new FileUploadRecord();
        record.setRecordId("r-" + file.getName());
        record.setFilePath(file.getAbsolutePath());
        // The file_type entry marks the record as an image; the record id is built from the file
        // name, so each file gets its own id.
        record.setMetaInfo(new JSONObject().put("file_type", "image"));
        return record;
    }

    @Test
    public void largeImage_isCompressed_smallImageIsNot() throws Exception {
        File large = noiseImage("large.png", 3000, 2000);
        assertTrue(large.length() >= 1024 * 1024);
        FileUploadRecord record = imageRecord(large);
        // The first argument true turns compression on; compressionOff passes false for the same
        // 3000x2000 image and gets no compressed copy.
        UploadCompressor.prepareUpload(true, record, null, false);
        assertTrue(UploadCompressor.isCompressed(record));
        // The compressed copy is a separate file whose path and total size are stored in the
        // record's meta info.
        assertTrue(new File(record.getMetaInfoItem("compressed_file_path")).isFile());
        assertTrue(record.getMetaInfo().optLong("compressed_total_size") > 0);

        File small = noiseImage("small.png", 300, 200);
        assertTrue(small.length() < 1024 * 1024);
        FileUploadRecord smallRecord = imageRecord(small);
        UploadCompressor.prepareUpload(true, smallRecord, null, false);
        assertFalse(UploadCompressor.isCompressed(smallRecord));
    }

    @Test
    public void compressionOff_leavesTheImage() throws Exception {
        FileUploadRecord record = imageRecord(noiseImage("off.png", 3000, 2000));
        UploadCompressor.prepareUpload(false, record, null, false);
        assertFalse(UploadCompressor.isCompressed(record));
    }
}
