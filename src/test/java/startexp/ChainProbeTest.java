package startexp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.uc.platform.sample.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.uc.platform.sample.TestSampleApplication.class)
public class ChainProbeTest {
    @Test
    public void probe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("APP " + app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppDriver d = new AppDriver();
        Activity top = d.launch(launch, 15000);
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : d.started) {
            System.out.println("STARTED " + c.get().getClass().getName() + " finishing=" + c.get().isFinishing());
        }
        System.out.println("TOP " + top);
    }
}
