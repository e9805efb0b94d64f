/*
 * Sets up the boost runtime from a BoostConfig when run() is called. An EventForwarder and an
 * EngineReadyCallback, each holding this initializer, go into a builder together with the config's
 * application and initial route. The builder then yields the platform that is installed on the
 * object returned by c.mt(). A lifecycle callback is registered with the application obtained from
 * that platform.
 */
package com.uc.flutter.imp;

import com.idlefish.flutterboost.c;
import com.idlefish.flutterboost.c$1;
import com.idlefish.flutterboost.c$b_2$1;
import com.idlefish.flutterboost.e;
import com.idlefish.flutterboost.f;

import io.flutter.embedding.android.FlutterView;

public final class BoostInitializer implements Runnable {
    BoostConfig config;
    private volatile boolean initialized = false;

    public BoostInitializer(BoostConfig config) {
        this.config = config;
    }

    @Override
    public final void run() {
        EventForwarder engineLifecycleListener    = new EventForwarder(this);
        EngineReadyCallback flutterEngineInitializedCallback = new EngineReadyCallback(this);

        c.b_2 builder = new c.b_2(config.mApplication, engineLifecycleListener);
        builder.ahR = c.b_2.ahN;
        builder.renderMode = FlutterView.RenderMode.texture;
        builder.initialRoute = config.initialRoute;
        builder.ahV = flutterEngineInitializedCallback;

        f platform = new c$b_2$1(builder);
        platform.ahV = builder.ahV;

        c boost = c.mt();
        boost.ahF = platform;
        boost.ahz = new e();
        boost.kw = new c$1(boost);
        platform.getApplication().registerActivityLifecycleCallbacks(boost.kw);
        // mu() is called only when the platform's mz() result equals c.b_2.ahM; otherwise run()
        // ends once the callback is registered.
        if (boost.ahF.mz() == c.b_2.ahM) {
            boost.mu();
        }
    }
}
