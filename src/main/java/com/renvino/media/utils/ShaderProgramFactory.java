/*
 * Compiles a vertex and a fragment shader source, links them into a program and returns its id, or
 * 0 when linking fails. The private helper deletes a shader that fails to compile and returns 0
 * for it.
 */
package com.renvino.media.utils;

import android.annotation.TargetApi;
import android.opengl.GLES20;

@TargetApi(18)
public final class ShaderProgramFactory {
    private static int compileShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int[] retVal = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, retVal, 0);
        if (retVal[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        } else {
            return shader;
        }
    }

    public static int createProgram(String vertexShader, String fragmentShader) {
        int vsourceID = compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fsourceID = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        int pid = GLES20.glCreateProgram();
        GLES20.glAttachShader(pid, vsourceID);
        GLES20.glAttachShader(pid, fsourceID);
        GLES20.glLinkProgram(pid);
        // Deleting the shaders after linking only flags them. They are freed once the program is
        // deleted or they are detached.
        GLES20.glDeleteShader(vsourceID);
        GLES20.glDeleteShader(fsourceID);
        int[] retVal = new int[1];
        GLES20.glGetProgramiv(pid, GLES20.GL_LINK_STATUS, retVal, 0);
        // A link status other than 1 deletes the program, so callers receive 0 and must not use
        // it.
        if (retVal[0] != 1) {
            GLES20.glDeleteProgram(pid);
            pid = 0;
        }

        return pid;
    }
}
