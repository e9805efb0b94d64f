package com.renvino.media.camera;

import android.opengl.GLES20;

import com.renvino.media.render.GlRenderer;
import com.renvino.media.render.VideoPlayer;
import com.renvino.media.utils.MatrixUtils;

/**
 * Draws the camera's external (OES) texture onto the current surface: the texture matrix maps the
 * frame into the texture, the vertex matrix places the quad.
 */
final class MatrixRenderer extends GlRenderer {
    private final float[] vertexMatrix = MatrixUtils.identityMatrix();

    /** Needs the GL context current on this thread: the program is built here. */
    MatrixRenderer() {
        super(false, VideoPlayer.VERTEX, VideoPlayer.FRAGMENT);
        ensureProgram();
    }

    /** The vertex matrix is the 16 values of matrices from offset. */
    void setMatrices(float[] matrices, int offset) {
        System.arraycopy(matrices, offset, vertexMatrix, 0, 16);
    }

    /** Draws textureId with the first 16 values of matrices as the texture matrix. */
    void draw(int textureId, float[] matrices) {
        System.arraycopy(matrices, 0, textureMatrix, 0, 16);
        draw(textureId);
    }

    @Override
    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // GL_TEXTURE_EXTERNAL_OES
        GLES20.glBindTexture(36197, textureId);
        GLES20.glUniform1i(textureLocation, 0);
    }

    @Override
    protected void applyUniforms() {
        super.applyUniforms();
        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMatrix, 0);
    }
}
