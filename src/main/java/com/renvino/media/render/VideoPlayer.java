package com.renvino.media.render;

import android.opengl.GLES20;

/**
 * Draws the decoder's external (OES) texture, transformed by textureMatrix, into its framebuffer.
 */
public final class VideoPlayer extends GlRenderer {
    /** The shaders of an external (OES) texture drawn with a vertex and a texture matrix. */
    public static final String VERTEX = "attribute vec4 aVertexCo;\n"
            + "attribute vec4 aTextureCo;\n"
            + "uniform mat4 uVertexMatrix;\n"
            + "uniform mat4 uTextureMatrix;\n"
            + "varying vec2 vTextureCo;\n"
            + "void main() {\n"
            + "    gl_Position = uVertexMatrix * aVertexCo;\n"
            + "    vTextureCo = (uTextureMatrix * aTextureCo).xy;\n"
            + "}\n";
    public static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCo;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(uTexture, vTextureCo);\n"
            + "}\n";

    public VideoPlayer() {
        super(false, VERTEX, FRAGMENT);
    }

    @Override
    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // GL_TEXTURE_EXTERNAL_OES
        GLES20.glBindTexture(36197, textureId);
        GLES20.glUniform1i(textureLocation, 0);
    }
}
