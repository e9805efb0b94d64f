/*
 * Runs OaidManager through two app starts. On the first start, the device answers with the OAID
 * set through the oaid.device system property, and the sync task hands that value to its callback,
 * stores it in both static fields and writes it to a file under the app's files directory. On the
 * second start, the property is empty and the fields are reset, but doFetchOaid still yields the
 * kept value.
 */
package com.uc.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OaidManagerTest {
    @After
    public void tearDown() {
        System.clearProperty("oaid.device");
    }

    @Test
    public void oaidIsFetchedOnceKeptAndReadBackOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("oaid.device", "oaid-1");
        SdkInit.init(app);
        SdkCore.SingletonHolder.INSTANCE.mContext = app;
        // Both statics are cleared so that the task must fetch a value instead of reusing one left
        // behind by another test.
        OaidManager.oaid = null;
        OaidManager.cachedOaid = null;

        String[] heard = new String[1];
        new OaidSyncTask(oaid -> heard[0] = oaid).run();
        assertEquals("oaid-1", heard[0]);
        assertEquals("oaid-1", OaidManager.oaid);
        assertEquals("oaid-1", OaidManager.cachedOaid);
        File kept = new File(app.getFilesDir(), ".5cb0fcbd79dbfd3f/5cb0fcbd79dbfd3f");
        assertTrue(new String(Files.readAllBytes(kept.toPath())).startsWith("oaid-1&&-&&"));

        // next start: the device service answers nothing, the kept value is handed out
        System.setProperty("oaid.device", "");
        OaidManager.oaid = null;
        OaidManager.cachedOaid = null;
        OaidManager.doFetchOaid();
        assertEquals("oaid-1", OaidManager.cachedOaid);
    }
}
