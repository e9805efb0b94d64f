/*
 * Creates one GL texture and wraps it in a SurfaceTexture and a Surface, so frames written to the
 * Surface land in that texture; it must be built on a thread with a current GL context.
 */
package com.renvino.media.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

/**
 * An external (OES) texture with the SurfaceTexture and Surface a decoder renders into.
 */
public final class TextureHolder {
    public int textureId;
    public SurfaceTexture surfaceTexture;
    public Surface surface;

    public TextureHolder() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        // GL_TEXTURE_EXTERNAL_OES
        GLES20.glBindTexture(36197, textureId);
        // Linear filtering for both minifying and magnifying; external textures accept no mipmap
        // filter.
        GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);
    }
}
