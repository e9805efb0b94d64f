// Stand-in for flutter_boost's page container (obfuscated containers.b_2): the delegate's host for a page shown inside a
// plain view; the view (b_2.a_2) provides activity, lifecycle and context.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.idlefish.flutterboost.c;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

import java.util.Map;

public class b_2 implements com.idlefish.flutterboost.containers.a_2.a_3 {
    public com.idlefish.flutterboost.containers.a_2 aix;
    public a_2 aiG;
    public View mContent;
    public String url;
    public Map params;

    public b_2(a_2 view, String url, Map params) {
        this.aiG = view;
        this.url = url;
        this.params = params;
    }

    @Override
    public Context getContext() {
        return aiG.getContext();
    }

    @Override
    public Activity getActivity() {
        return aiG.getActivity();
    }

    @Override
    public Lifecycle getLifecycle() {
        return aiG.getLifecycle();
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return c.mt().ahG;
    }

    @Override
    public PlatformPlugin providePlatformPlugin(Activity activity, FlutterEngine flutterEngine) {
        return activity != null ? new PlatformPlugin(activity, flutterEngine.getPlatformChannel()) : null;
    }

    @Override
    public FlutterView.TransparencyMode getTransparencyMode() {
        return FlutterView.TransparencyMode.transparent;
    }

    @Override
    public String mG() {
        return url;
    }

    @Override
    public Map mH() {
        return params;
    }

    @Override
    public SplashScreen provideSplashScreen() {
        return null;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The view that hosts the container. */
    public interface a_2 {
        Activity getActivity();

        Lifecycle getLifecycle();

        Context getContext();
    }
}
