/*
 * Compiles a single shader of the given type and returns its id. It returns 0 when the source is
 * null, when shader creation fails or when compilation fails, and a shader that fails to compile
 * is deleted first. No info log is read, so callers see only the 0.
 */
package com.renvino.media.utils;

import android.opengl.GLES20;

public final class ShaderCompiler {
    public static int compileShader(int shaderType, String source) {
        if (source == null) {
            return 0;
        } else {
            int shader = GLES20.glCreateShader(shaderType);
            if (shader != 0) {
                GLES20.glShaderSource(shader, source);
                GLES20.glCompileShader(shader);
                int[] compiled = new int[1];
                GLES20.glGetShaderiv(shader, 35713, compiled, 0);
                if (compiled[0] == 0) {
                    GLES20.glDeleteShader(shader);
                    shader = 0;
                }
            }

            return shader;
        }
    }
}
