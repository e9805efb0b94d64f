package startexp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.util.SpUtils;
import com.uc.platform.sample.AppDriver;
import com.uc.platform.sample.base.booter.BootState;
import com.uc.util.base.context.UtilsContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ChainProbeTest.App.class)
public class ChainProbeTest {
    public static class App extends Application {
        @Override public void onCreate() {
            super.onCreate();
            UtilsContext.sAppContext = this;
            SpUtils.mContext = this;
            ActivityTracker.InstanceHolder.instance.mApplication = this;
            registerActivityLifecycleCallbacks(ActivityTracker.InstanceHolder.instance);
            ARouter.init(this);
            BootState.booting = true;
        }
    }

    @Test
    public void probe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppDriver d = new AppDriver();
        Activity top = d.launch(launch, 15000);
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : d.started) {
            System.out.println("STARTED " + c.get().getClass().getName() + " finishing=" + c.get().isFinishing());
        }
        System.out.println("TOP " + top);
    }
}
