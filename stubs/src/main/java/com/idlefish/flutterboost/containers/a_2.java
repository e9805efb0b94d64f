// Stand-in for flutter_boost's FlutterActivityAndFragmentDelegate (obfuscated containers.a_2): binds one page container to
// the engine stand-in and tells the Dart side of its lifecycle on the "flutter_boost" channel (recorded; no Dart runs).
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.idlefish.flutterboost.c;

import io.flutter.embedding.android.FlutterEngineConfigurator;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreenProvider;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static int nextId;

    private final a_3 host;
    private final String uniqueId = "container_" + (++nextId);
    public FlutterEngine flutterEngine;
    public PlatformPlugin platformPlugin;
    public FlutterView flutterView;

    public a_2(a_3 host) {
        this.host = host;
    }

    /** onAttach */
    public void mI() {
        flutterEngine = host.provideFlutterEngine(host.getContext());
        if (flutterEngine == null) {
            c.mt().mu();
            flutterEngine = c.mt().ahG;
        }
        if (host.getActivity() != null) {
            flutterEngine.attachToActivity(host.getActivity());
        }
        platformPlugin = host.providePlatformPlugin(host.getActivity(), flutterEngine);
        host.configureFlutterEngine(flutterEngine);
        if (c.mt().ahz != null) {
            c.mt().ahz.containers.add(this);
        }
        lifecycle("didInitPageContainer");
    }

    /** onCreateView */
    public View mJ() {
        flutterView = new FlutterView(host.getContext());
        return flutterView;
    }

    public void onStart() {
    }

    public void onResume() {
        lifecycle("didShowPageContainer");
    }

    public void onPause() {
    }

    public void onStop() {
        lifecycle("didDisappearPageContainer");
    }

    public void onDestroyView() {
        flutterView = null;
    }

    public void onDetach() {
        lifecycle("willDeallocPageContainer");
        host.cleanUpFlutterEngine(flutterEngine);
        if (platformPlugin != null) {
            platformPlugin.destroy();
            platformPlugin = null;
        }
        if (c.mt().ahz != null) {
            c.mt().ahz.containers.remove(this);
        }
    }

    public void release() {
        flutterEngine = null;
    }

    public void onBackPressed() {
        lifecycle("backPressedCallback");
    }

    /**
     * Empty in this stub, so permission results reach no plugin, unlike Flutter's embedding
     * delegate, which passes them on to the engine's activity control surface.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Empty in this stub, unlike Flutter's embedding delegate, which hands activity results to the
     * engine's activity control surface so plugins receive them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Empty in this stub, unlike Flutter's embedding delegate, which sends a memory pressure
     * warning on to the Dart side.
     */
    public void onLowMemory() {
    }

    private void lifecycle(String method) {
        if (c.mt().channel == null) {
            return;
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("pageName", host.mG());
        arguments.put("params", host.mH());
        arguments.put("uniqueId", uniqueId);
        c.mt().channel.invokeMethod(method, arguments);
    }

    /** The delegate's host (Host). */
    public interface a_3 extends SplashScreenProvider, FlutterEngineConfigurator {
        Context getContext();

        Activity getActivity();

        Lifecycle getLifecycle();

        FlutterEngine provideFlutterEngine(Context context);

        PlatformPlugin providePlatformPlugin(Activity activity, FlutterEngine flutterEngine);

        FlutterView.TransparencyMode getTransparencyMode();

        /** The page url. */
        String mG();

        /** The page params. */
        Map mH();
    }
}
