// Stand-in for flutter_boost's FlutterBoost singleton (obfuscated c): starts the engine stand-in once, registers the app's
// plugins through its GeneratedPluginRegistrant as flutter_boost does, tells the lifecycle listener, and answers the Dart
// side's "openPage" on the "flutter_boost" channel through the platform's router. No Dart runs.
package com.idlefish.flutterboost;

import android.app.Application;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class c {
    private static final c INSTANCE = new c();

    public f ahF;
    public e ahz;
    public Application.ActivityLifecycleCallbacks kw;
    public FlutterEngine ahG;
    /** The "flutter_boost" channel between the page containers and Dart. */
    public MethodChannel channel;

    public static c mt() {
        return INSTANCE;
    }

    public void mu() {
        if (ahG != null) {
            return;
        }
        FlutterEngine engine = new FlutterEngine(ahF.getApplication());
        ahG = engine;
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class).invoke(null, engine);
        } catch (ReflectiveOperationException ignored) {
            // an app without plugins has no registrant
        }
        channel = new MethodChannel(engine.getDartExecutor(), "flutter_boost");
        channel.setMethodCallHandler(new Router());
        if (ahF.ahV != null) {
            ahF.ahV.mx();
        }
    }

    @SuppressWarnings("unchecked")
    final class Router implements MethodChannel.MethodCallHandler {
        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            if ("openPage".equals(call.method)) {
                Map<String, Object> urlParams = call.argument("urlParams");
                Map<String, Object> exts = call.argument("exts");
                ahF.openContainer((String) call.argument("url"),
                        urlParams == null ? new HashMap<String, Object>() : new HashMap<>(urlParams),
                        exts == null ? new HashMap<String, Object>() : new HashMap<>(exts));
                result.success(true);
            } else {
                result.notImplemented();
            }
        }
    }

    /** Engine-created listener (BoostLifecycleListener). */
    public interface a_2 {
        void mx();
    }

    /** ConfigBuilder. */
    public static class b_2 {
        public static final int ahM = 0;
        public static final int ahN = 1;

        final Application application;
        final com.idlefish.flutterboost.a.d router;
        public int ahR = ahN;
        public FlutterView.RenderMode renderMode = FlutterView.RenderMode.texture;
        public String initialRoute = "/";
        public a_2 ahV;

        public b_2(Application application, com.idlefish.flutterboost.a.d router) {
            this.application = application;
            this.router = router;
        }
    }
}
