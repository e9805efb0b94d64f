/*
 * Queues draw and release jobs on one single-thread executor, so the surfaces map is only touched
 * on that thread and jobs run in the order they were submitted. A load creates and caches a
 * Surface for the key on first use, sizes the texture buffer to the bitmap and draws it. An unload
 * removes and releases that surface and then posts a completion runnable to the main looper.
 */
package com.uc.texture.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Draws decoded bitmaps onto texture surfaces on one render thread. Each key keeps its Surface
 * until it is unloaded.
 */
public final class RenderThreadPool {

    public interface DrawListener {
        void onDrawn();
    }

    private final ExecutorService renderThread = Executors.newSingleThreadExecutor();
    private final Map<String, Surface> surfaces = new HashMap<>();

    public void loadBitmapToSurfacee(final Bitmap bitmap, final DrawListener listener, final String key,
                                     final TextureRegistry.SurfaceTextureEntry entry) {
        renderThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Surface surface = surfaces.get(key);
                    if (surface == null) {
                        surface = new Surface(entry.surfaceTexture());
                        surfaces.put(key, surface);
                    }
                    // Sizing the buffer to the bitmap before locking gives a canvas of the
                    // bitmap's size, so the destination rect covers it exactly with no scaling.
                    entry.surfaceTexture().setDefaultBufferSize(bitmap.getWidth(), bitmap.getHeight());
                    Canvas canvas = surface.lockCanvas(null);
                    canvas.drawBitmap(bitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
                    surface.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Reached only when the draw succeeded; on any exception the listener is not
                // called.
                listener.onDrawn();
            }
        });
    }

    /**
     * Releases the key's surface on the render thread, then runs done on the main thread.
     */
    public void unloadDecouderBySurfaceTextureInMainThread(final String key, final Runnable done) {
        renderThread.execute(new Runnable() {
            @Override
            public void run() {
                Surface surface = surfaces.remove(key);
                if (surface != null) {
                    surface.release();
                }
                new Handler(Looper.getMainLooper()).post(done);
            }
        });
    }
}
