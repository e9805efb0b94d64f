/*
 * Draws a texture onto a full-screen quad with a shader program, either into whatever framebuffer
 * is bound (draw) or into an offscreen texture it owns (renderToTexture). Subclasses supply the
 * shader sources and may override createProgram, applyUniforms and bindTexture. ensureProgram must
 * run with a current GL context before drawing, because draw uses the program and the attribute
 * and uniform locations it fills in. The offscreen framebuffer and its colour texture are created
 * lazily at width by height and rebuilt when the size changes. release frees them together with
 * the program.
 */
package com.renvino.media.render;

import static android.opengl.GLES20.*;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class GlRenderer {
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;
    protected int width;
    protected int height;

    protected int program;
    protected int positionLocation;
    protected int texCoordLocation;
    protected int vertexMatrixLocation;
    protected int textureMatrixLocation;
    protected int textureLocation;

    private float[] vertexMatrix = com.renvino.media.utils.MatrixUtils.identityMatrix();
    public float[] textureMatrix = com.renvino.media.utils.MatrixUtils.identityMatrix();

    private boolean useSizeUniforms = false;
    private int widthLocation;
    private int heightLocation;

    private String vertexShaderSource;
    private String fragmentShaderSource;
    // [0] framebuffer, [1] color texture, [2] renderbuffer, [3] previously bound framebuffer
    private int[] framebufferIds;
    private int cachedWidth = 0;
    private int cachedHeight = 0;
    private boolean flipped;

    // flipped selects the alternative vertex and texture coordinate layout
    protected GlRenderer(boolean flipped, String vertexShaderSource, String fragmentShaderSource) {
        this.flipped = flipped;
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;

        // Each 32-byte buffer holds four two-float vertices for a triangle strip. In the flipped
        // layout, vertex (-1,-1) gets texture (0,1), which inverts the image vertically. In the
        // default layout, vertex (1,-1) gets texture (0,0), which mirrors it horizontally instead.
        vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        if (this.flipped) {
            vertexBuffer.put(new float[]{-1f, -1f, -1f, 1f, 1f, -1f, 1f, 1f});
        } else {
            vertexBuffer.put(new float[]{1f, -1f, 1f, 1f, -1f, -1f, -1f, 1f});
        }
        // The buffer is rewound after put because glVertexAttribPointer reads from its current
        // position.
        vertexBuffer.position(0);

        textureBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        if (this.flipped) {
            textureBuffer.put(new float[]{0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f});
        } else {
            textureBuffer.put(new float[]{0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f});
        }
        textureBuffer.position(0);
    }

    /**
     * Accepts at most 8 floats, since a longer array overflows the 32-byte buffer. Texture
     * coordinates are left unchanged.
     */
    public final void setVertices(float[] vertices) {
        vertexBuffer.clear();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }

    /**
     * Drops the current offscreen framebuffer so that the next renderToTexture rebuilds it at the
     * new size. When a framebuffer exists this issues GL deletes, so a GL context must be current.
     */
    public final void setSize(int w, int h) {
        width = w;
        height = h;
        releaseFramebuffer();
    }

    public final void ensureProgram() {
        // If either shader source is null, nothing is built, and program and every location stay
        // 0.
        if (vertexShaderSource != null && fragmentShaderSource != null) {
            createProgram();
        }
    }

    private void releaseFramebuffer() {
        if (framebufferIds != null) {
            glDeleteFramebuffers(1, framebufferIds, 0);
            glDeleteTextures(1, framebufferIds, 1);
            // Slot 2 is deleted only when it is positive, because renderToTexture never generates
            // a renderbuffer and leaves that slot at 0.
            if (framebufferIds[2] > 0)
                glDeleteRenderbuffers(1, framebufferIds, 2);
            framebufferIds = null;
        }
    }

    /**
     * Each failed step leaves program2 at 0. The shaders are deleted right after linking, which
     * only flags them while they remain attached. A link status other than 1 discards the program.
     */
    protected void createProgram() {
        int program2 = 0;
        int vertexShader = com.renvino.media.utils.ShaderCompiler.compileShader(35633, vertexShaderSource);
        if (vertexShader != 0) {
            int fragmentShader = com.renvino.media.utils.ShaderCompiler.compileShader(35632, fragmentShaderSource);
            if (fragmentShader != 0) {
                program2 = glCreateProgram();
                if (program2 != 0) {
                    glAttachShader(program2, vertexShader);
                    glAttachShader(program2, fragmentShader);
                    glLinkProgram(program2);
                    glDeleteShader(vertexShader);
                    glDeleteShader(fragmentShader);
                    int[] linkStatus = new int[1];
                    glGetProgramiv(program2, 35714, linkStatus, 0);
                    if (linkStatus[0] != 1) {
                        glDeleteProgram(program2);
                        program2 = 0;
                    }
                }
            }
        }

        // Runs on success and on failure alike, so after a failed build the lookups below run
        // against program 0.
        program = program2;
        positionLocation = glGetAttribLocation(program, "aVertexCo");
        texCoordLocation = glGetAttribLocation(program, "aTextureCo");
        vertexMatrixLocation = glGetUniformLocation(program, "uVertexMatrix");
        textureMatrixLocation = glGetUniformLocation(program, "uTextureMatrix");
        textureLocation = glGetUniformLocation(program, "uTexture");
        if (useSizeUniforms) {
            widthLocation = glGetUniformLocation(program, "uWidth");
            heightLocation = glGetUniformLocation(program, "uHeight");
        }
    }

    /**
     * Clears the bound target to opaque white and then draws four vertices as a triangle strip.
     * The attribute arrays are disabled afterwards so that other programs sharing the context do
     * not inherit them.
     */
    public void draw(int textureId) {
        glClearColor(1f, 1f, 1f, 1f);
        glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        glUseProgram(program);
        applyUniforms();
        bindTexture(textureId);
        glEnableVertexAttribArray(positionLocation);
        glVertexAttribPointer(positionLocation, 2, 5126, false, 0, vertexBuffer);
        glEnableVertexAttribArray(texCoordLocation);
        glVertexAttribPointer(texCoordLocation, 2, 5126, false, 0, textureBuffer);
        glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);
    }

    protected void bindTexture(int textureId) {
        glActiveTexture(33984);
        glBindTexture(3553, textureId);
        glUniform1i(textureLocation, 0);
    }

    protected void applyUniforms() {
        glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMatrix, 0);
        glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix, 0);
        if (useSizeUniforms) {
            glUniform1f(widthLocation, (float) width);
            glUniform1f(heightLocation, (float) height);
        }

    }

    /**
     * @param textureId 待处理的纹理id
     * @return FrameBuffer 渲染后的纹理id
     */
    public final int renderToTexture(int textureId) {
        // The size comes from the last setSize call. cachedWidth and cachedHeight start at 0, so a
        // first call at 1280x720 has no framebuffer to release and records 1280x720.
        int textureWidth = width;
        int textureHeight = height;
        if (cachedWidth != textureWidth || cachedHeight != textureHeight) {
            releaseFramebuffer();
            cachedWidth = textureWidth;
            cachedHeight = textureHeight;
        }

        // Built once per size. The colour texture gets storage but no pixel data, and the
        // currently bound framebuffer id is saved in slot 3 before this framebuffer is bound, so
        // it can be restored after drawing.
        if (framebufferIds == null) {
            framebufferIds = new int[4];
            glGenFramebuffers(1, framebufferIds, 0);
            glGenTextures(1, framebufferIds, 1);
            glBindTexture(3553, framebufferIds[1]);
            glTexImage2D(3553, 0, 6408, textureWidth, textureHeight, 0, 6408, 5121, null);
            glTexParameteri(3553, 10241, 9729);
            glTexParameteri(3553, 10240, 9729);
            glTexParameteri(3553, 10242, 33071);
            glTexParameteri(3553, 10243, 33071);
            glGetIntegerv(36006, framebufferIds, 3);
            glBindFramebuffer(36160, framebufferIds[0]);
            glFramebufferTexture2D(36160, 36064, 3553, framebufferIds[1], 0);
            // Clears any pending GL error flag and discards its value.
            glGetError();
        } else if (framebufferIds != null && framebufferIds.length != 0) {
            // Later calls only save the current binding and bind the existing framebuffer again.
            glGetIntegerv(36006, framebufferIds, 3);
            glBindFramebuffer(36160, framebufferIds[0]);
            glGetError();
        }

        draw(textureId);
        if (framebufferIds != null) {
            // Restoring the saved binding lets the caller draw the returned texture into its own
            // target.
            glBindFramebuffer(36160, framebufferIds[3]);
        }

        // The returned colour texture belongs to this renderer. setSize, a size change or release
        // deletes it, so callers must not delete it themselves.
        return framebufferIds != null ? framebufferIds[1] : -1;
    }


    /**
     * Needs the GL context that was current when the program and framebuffer were created.
     */
    public final void release() {
        releaseFramebuffer();
        glDeleteProgram(program);
    }
}
