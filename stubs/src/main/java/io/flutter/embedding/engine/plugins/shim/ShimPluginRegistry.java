// Stand-in for the Flutter engine's io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry: v1 registrars on a v2 engine.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.List;

public class ShimPluginRegistry implements PluginRegistry {
    private final FlutterEngine flutterEngine;

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        // The pluginKey is ignored, so a reused key yields another registrar, whereas the engine's
        // shim throws IllegalStateException for a key already in use.
        ShimRegistrar registrar = new ShimRegistrar(flutterEngine);
        registrars.add(registrar);
        // The registrar is attached with a null binding and kept out of the engine's plugins, so
        // FlutterEngine.destroy() never reaches its listeners, unlike the engine's shim.
        registrar.onAttachedToEngine(null);
        return registrar;
    }

    private final List<ShimRegistrar> registrars = new ArrayList<>();

    /** The engine's view goes away: every registrar's view-destroy listeners are told. */
    public void onViewDestroy() {
        for (ShimRegistrar registrar : registrars) {
            registrar.onDetachedFromEngine(null);
        }
    }

    static final class ShimRegistrar implements Registrar, FlutterPlugin {
        private final FlutterEngine engine;
        private final List<ViewDestroyListener> viewDestroyListeners = new ArrayList<>();

        ShimRegistrar(FlutterEngine engine) {
            this.engine = engine;
        }

        @Override
        public Activity activity() {
            return engine.getActivity();
        }

        @Override
        public Context context() {
            return engine.getApplicationContext();
        }

        @Override
        public Context activeContext() {
            return engine.getActivity() != null ? engine.getActivity() : engine.getApplicationContext();
        }

        @Override
        public BinaryMessenger messenger() {
            return engine.getDartExecutor();
        }

        @Override
        public TextureRegistry textures() {
            return engine.getRenderer();
        }

        @Override
        public String lookupKeyForAsset(String asset) {
            return "flutter_assets/" + asset;
        }

        @Override
        public String lookupKeyForAsset(String asset, String packageName) {
            return lookupKeyForAsset("packages/" + packageName + "/" + asset);
        }

        @Override
        public Registrar addViewDestroyListener(ViewDestroyListener listener) {
            viewDestroyListeners.add(listener);
            return this;
        }

        @Override
        public void onAttachedToEngine(FlutterPluginBinding binding) {
        }

        @Override
        public void onDetachedFromEngine(FlutterPluginBinding binding) {
            for (ViewDestroyListener listener : viewDestroyListeners) {
                listener.onViewDestroy(null);
            }
        }
    }
}
