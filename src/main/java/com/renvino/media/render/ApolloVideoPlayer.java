/*
 * Supplies GlRenderer with a shader pair for a regular GL_TEXTURE_2D source and keeps the
 * inherited texture binding, unlike VideoPlayer, which binds an external OES texture.
 */
package com.renvino.media.render;

/**
 * Draws a plain 2D texture onto the current surface.
 */
public final class ApolloVideoPlayer extends GlRenderer {
    /**
     * Positions come from aVertexCo times uVertexMatrix, and only the xy of the transformed
     * aTextureCo reach the fragment stage, so the texture matrix can flip or crop the sampled
     * region.
     */
    private static final String VERTEX = "attribute vec4 aVertexCo;\n"
            + "attribute vec4 aTextureCo;\n"
            + "uniform mat4 uVertexMatrix;\n"
            + "uniform mat4 uTextureMatrix;\n"
            + "varying vec2 vTextureCo;\n"
            + "void main() {\n"
            + "    gl_Position = uVertexMatrix * aVertexCo;\n"
            + "    vTextureCo = (uTextureMatrix * aTextureCo).xy;\n"
            + "}\n";
    /**
     * Samples through a sampler2D, so it cannot read an external OES texture such as
     * TextureHolder's.
     */
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 vTextureCo;\n"
            + "uniform sampler2D uTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(uTexture, vTextureCo);\n"
            + "}\n";

    public ApolloVideoPlayer() {
        super(true, VERTEX, FRAGMENT);
    }
}
