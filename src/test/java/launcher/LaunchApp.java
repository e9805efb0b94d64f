/*
 * launch resolves the package's launcher intent and hands it to AppDriver with a time limit while
 * LocalFeeds serves the feed data, then describes the activity left on screen. dump walks that
 * activity's decor view depth first, writing one line per visible view. The text goes to stdout
 * and to view-tree.txt, and when launch.screenshot is set the decor view is also drawn into a PNG,
 * which the NATIVE graphics mode renders with real pixels.
 */
package launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uc.platform.sample.AppDriver;
import com.uc.platform.sample.TestSampleApplication;
import com.uc.platform.sample.feeds.LocalFeeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Starts the app under Robolectric from its manifest's MAIN/LAUNCHER activity, lets it run to rest
 * (every activity it starts is started, loopers and background work run) and prints the screen it
 * ends on. Not part of the normal test run (surefire excludes launcher/**); start it with
 *   mvn -q test -Dtest=LaunchApp [-Dlaunch.screenshot=target/screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The app as Robolectric hosts it (the manifest's SampleApplication with the host's part).
@Config(application = TestSampleApplication.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity answers MAIN/LAUNCHER for the
        // package.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest of " + app.getPackageName());
        }
        // the feeds tab reads a local replacement feed server, never the network
        localserver.feeds.FeedsServer feeds = LocalFeeds.start();
        AppDriver driver = new AppDriver();
        // The time limit comes from the launch.millis system property, 15000 ms by default; a null
        // result is taken to mean no activity is left open.
        Activity a = driver.launch(intent, Long.getLong("launch.millis", 15000L));
        // The feed server is stopped before the screen is described, so dumping and drawing read
        // only what is already laid out.
        feeds.stop();
        if (a == null) {
            throw new AssertionError("the app closed every screen it opened");
        }
        View root = a.getWindow().getDecorView();
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        // The first line holds the number of activities the driver recorded and the class and
        // title of the one on screen.
        out.println("Started: " + driver.started.size() + " activities; on screen " + a.getClass().getName() + " (" + a.getTitle() + ")");
        dump(root, a.getResources(), "", out);
        out.flush();
        System.out.println(sw);
        // The directory defaults to target/launch; mkdirs returns false when it already exists,
        // which is fine here.
        File dir = new File(System.getProperty("launch.dir", "target/launch"));
        dir.mkdirs();
        try (FileOutputStream f = new FileOutputStream(new File(dir, "view-tree.txt"))) {
            f.write(sw.toString().getBytes("UTF-8"));
        }
        String shot = System.getProperty("launch.screenshot");
        if (shot != null && !shot.isEmpty()) {
            // The bitmap is sized to the decor view's laid-out width and height; if either is
            // zero, createBitmap throws IllegalArgumentException.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream f = new FileOutputStream(shot)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
            }
            System.out.println("Screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + new File(shot).getAbsolutePath());
        }
    }

    /**
     * Skips a view that is not VISIBLE together with its whole subtree, and otherwise writes a
     * line such as TextView #title [0,0 100x20] "Hi" clickable, where the bounds are left and top
     * within the parent plus width and height. Each child is indented two more spaces than its
     * parent.
     */
    private static void dump(View v, Resources r, String indent, PrintWriter out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // Ids made at runtime have no resource entry, so the NotFoundException falls back to
            // printing the numeric id.
            try {
                s.append(" #").append(r.getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                s.append(" #").append(v.getId());
            }
        }
        s.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView) {
            s.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.isClickable()) {
            s.append(" clickable");
        }
        out.println(s);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), r, indent + "  ", out);
            }
        }
    }
}
