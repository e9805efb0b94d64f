// Stand-in for the Flutter engine's io.flutter.embedding.engine.renderer.FlutterRenderer: a texture registry with no GPU behind it.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;

import io.flutter.view.TextureRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FlutterRenderer implements TextureRegistry {
    private final AtomicLong nextTextureId = new AtomicLong(0L);
    public final Map<Long, SurfaceTextureEntry> textures = new ConcurrentHashMap<>();

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        final long id = nextTextureId.getAndIncrement();
        final SurfaceTexture texture = new SurfaceTexture(0);
        SurfaceTextureEntry entry = new SurfaceTextureEntry() {
            @Override
            public SurfaceTexture surfaceTexture() {
                return texture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                // Only the map entry and SurfaceTexture are released, whereas the engine's
                // renderer also unregisters the texture from its native side.
                textures.remove(id);
                texture.release();
            }
        };
        textures.put(id, entry);
        return entry;
    }
}
