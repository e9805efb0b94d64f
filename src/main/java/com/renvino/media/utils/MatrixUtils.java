/*
 * Builds a fresh 4x4 identity matrix as 16 floats. Each call allocates a new array, so callers
 * never share an instance.
 */
package com.renvino.media.utils;

import android.opengl.Matrix;

public final class MatrixUtils {
    public static float[] identityMatrix() {
        float[] identityMatrix = new float[16];
        Matrix.setIdentityM(identityMatrix, 0);
        return identityMatrix;
    }
}
