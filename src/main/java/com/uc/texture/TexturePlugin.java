/*
 * Serves the plugin's method channel and keeps every live ImageTexture in a map keyed by texture
 * id. create builds a texture on a new surface texture entry, copies the call's source and size
 * arguments into it, starts its load and registers it. repaint updates an existing texture's
 * source and loads it again, dispose releases one texture and removes it, and init disposes them
 * all. One render pool, created on the first create, is shared by all textures, as is the loader
 * installed into the shared proxy.
 */
package com.uc.texture;

import android.content.Context;
import android.util.LongSparseArray;

import com.uc.bitmap.GlideImageLoader;
import com.uc.texture.render.RenderThreadPool;
import com.uc.texture.settings.AppSettings;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the method calls that create, repaint and dispose image textures.
 */
public final class TexturePlugin implements MethodChannel.MethodCallHandler {

    private RenderThreadPool renderPool;

    private boolean mInit = false;

    private PluginRegistry.Registrar registrar;

    /**
     * Keyed by texture id, widened to long from the int ids that ImageTexture keeps.
     */
    private final LongSparseArray<ImageTexture> textures;

    public TexturePlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
        this.textures = new LongSparseArray<>();
    }

    /**
     * Disposes with a null result so that no reply is sent per texture, since the caller replies
     * once. The entries are cleared only after the loop so the indexes stay valid while iterating.
     */
    private void init() {
        if (this.textures == null) {
            return;
        }
        for (int index = 0; index < textures.size(); index++) {
            ImageTexture texture = this.textures.valueAt(index);
            texture.dispose(null);
        }
        this.textures.clear();
    }

    @Override
    public final void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        if (AppSettings.getInstance().debug) {
            new StringBuilder("xyz onMethodCall: ").append(call.method);
        }
        boolean handled = true;
        switch (call.method) {
            case "clearCache":
                // Forwards to the installed loader's destroy; if none is installed yet, nothing
                // happens, but the call still succeeds.
                ImageDecoderProxy.SingletonHolder.instance.destroy();
                result.success(null);
                break;
            case "create":
                if (!mInit) {
                    // 如果没有初始化
                    boolean hasDecoder;
                    // mInit is set only when this branch installs the loader, so if a loader was
                    // already present the check runs again on each create without replacing it.
                    if (ImageDecoderProxy.SingletonHolder.instance.decoder != null) {
                        hasDecoder = true;
                    } else {
                        hasDecoder = false;
                    }
                    if (!hasDecoder) {
                        ImageDecoderProxy.SingletonHolder.instance.decoder = new GlideImageLoader();
                        mInit = true;
                    }
                }
                Context applicationContext = this.registrar.activity().getApplicationContext();
                TextureRegistry.SurfaceTextureEntry entry = this.registrar.textures().createSurfaceTexture();
                PluginRegistry.Registrar currentRegistrar = this.registrar;
                if (this.renderPool == null) {
                    this.renderPool = new RenderThreadPool();
                }
                RenderThreadPool pool = this.renderPool;
                final ImageTexture texture = new ImageTexture(applicationContext, entry, currentRegistrar, pool);
                // Posted to the main thread, so the textureId reply is sent after this case
                // finishes, including the load call below.
                texture.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> reply = new HashMap<String, Object>();
                        reply.put("textureId", texture.textureId);
                        result.success(reply);
                    }
                });
                texture.asset = call.argument("asset");
                texture.mUrl = call.argument("uri");
                texture.mHeaders = call.argument("headers");
                // Each size must arrive as an Integer; when it is absent or null, the texture
                // keeps its default of 0.
                if (call.hasArgument("targetWidth") && call.argument("targetWidth") != null)
                    texture.targetWidth = (Integer) call.argument("targetWidth");
                if (call.hasArgument("targetHeight") && call.argument("targetHeight") != null)
                    texture.targetHeight = (Integer) call.argument("targetHeight");
                // Values that are not Integers are ignored, leaving id and mediaType at -1 and
                // orientation at 0; an id of -1 makes load pick a loader by uri prefix.
                if ((call.argument("id") instanceof Integer)) {
                    texture.mId = (Integer) call.argument("id");
                }
                if ((call.argument("mediaType") instanceof Integer)) {
                    texture.mediaType = (Integer) call.argument("mediaType");
                }

                if ((call.argument("orientation") instanceof Integer)) {
                    texture.mOrientation = (Integer) call.argument("orientation");
                }
                texture.load(call);
                this.textures.put(texture.textureId, texture);
                break;

            case "repaint":
                // The reply is sent before the update, so Dart does not wait for the new image;
                // the drawn result arrives later as a repainted event on the texture's channel.
                if (this.textures.get(((int) call.argument("textureId"))) != null) {
                    ImageTexture existing = this.textures.get(((int) call.argument("textureId")));
                    result.success(null);
                    Map<String, Object> dataSource = (Map) call.argument("dataSource");
                    if (dataSource != null) {
                        String newAsset = (String) dataSource.get("asset");

                        String newUri = (String) dataSource.get("uri");
                        // A missing or non-Integer size becomes 0, and only positive values
                        // replace the current size. For example, targetWidth 300 with no
                        // targetHeight sets the width to 300 and keeps the old height.
                        int newWidth;
                        if (dataSource.get("targetWidth") instanceof Integer) {
                            newWidth = (int) dataSource.get("targetWidth");
                        } else {
                            newWidth = 0;
                        }

                        int newHeight;
                        if (dataSource.get("targetHeight") instanceof Integer) {
                            newHeight = (int) dataSource.get("targetHeight");
                        } else {
                            newHeight = 0;
                        }

                        boolean debug = AppSettings.getInstance().debug;
                        // apply the new data source and load it again
                        try {
                            if (newAsset != null) {
                                existing.asset = newAsset;
                            }

                            // A null field keeps the old source. Because load prefers mUrl, a new
                            // asset has no effect on a texture that already has a uri.
                            if (newUri != null) {
                                existing.mUrl = newUri;
                            }

                            if (newWidth > 0) {
                                existing.targetWidth = newWidth;
                            }

                            if (newHeight > 0) {
                                existing.targetHeight = newHeight;
                            }

                            existing.load(call);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An unknown id still gets a reply, as dispose does.
                    result.success(null);
                }
                break;
            case "dispose":
                try {
                    int textureId = (int) call.argument("textureId");
                    if (this.textures.get(((long) textureId)) != null) {
                        // ImageTexture.dispose replies once the render pool has released the
                        // texture, so this branch sends no reply of its own on success.
                        this.textures.get(((long) textureId)).dispose(result);
                        this.textures.remove((long) textureId);
                    } else {
                        result.success(null);
                    }
                } catch (Exception e) {
                    result.success(null);
                    e.printStackTrace();
                }
                break;

            case "init":
                init();
                result.success(null);
                break;
            default:
                handled = false;
                break;
        }
        if (handled) {
            return;
        }

        // Reached only from the default case, when the method name matches none of the cases
        // above.
        result.notImplemented();
    }
}
