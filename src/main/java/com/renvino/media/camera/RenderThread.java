/*
 * Runs a GL drawing loop on its own thread that shows the most recent texture, with two 4x4
 * matrices, on an EGL window surface. createAndStart starts the thread and returns once run has
 * reset its state. Producers hand frames in through updateFrame, which stores the texture id and
 * matrices under lock and counts a pending frame; the loop copies them under the same lock and
 * draws outside it. Other code asks for a new surface by setting sharedContext, pendingSurface,
 * preserveContext and needsSetup and then notifying lock; setting released ends the loop, which
 * then tears down all EGL objects.
 */
package com.renvino.media.camera;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;

public final class RenderThread implements Runnable {
    /**
     * Guards every shared field below; both the loop and its callers wait and notify on it.
     */
    final Object lock = new Object();
    boolean released = false;
    boolean needsSetup = false;
    EGLContext sharedContext;
    Object pendingSurface;
    boolean preserveContext;

    int textureId = -1;
    /**
     * Slots 0 to 15 hold the texture matrix and slots 16 to 31 hold the second matrix passed to
     * updateFrame.
     */
    float[] matrices = new float[32];

    private EglCore eglCore;
    private EglCore.EglWindowSurface eglSurface;
    private MatrixRenderer renderer;

    /**
     * Counts frames not yet drawn and changes only under lock. If three updateFrame calls land
     * before the loop wakes, it reaches 3 and the latest texture and matrices are drawn three
     * times, since each call overwrites the same fields.
     */
    private int pendingFrames;

    public static final RenderThread createAndStart(String name) {
        final RenderThread t = new RenderThread();
        // The lock is taken before the thread starts, so run blocks at its first synchronized
        // block until wait releases the lock; its notifyAll therefore cannot fire before this
        // thread is waiting. An interrupt just returns early.
        synchronized (t.lock) {
            final Thread thread = new Thread(t, TextUtils.isEmpty(name) ? "LLVORenderThread" : name);
            thread.start();
            try {
                t.lock.wait();
            } catch (InterruptedException e) {
                // Stop waiting
            }
        }
        return t;
    }

    /**
     * Tears down in order: the window surface is unbound and destroyed, then the renderer, then
     * both contexts, the display and this thread's EGL state. Each field is nulled, so a second
     * call does nothing. It runs under lock on the render thread.
     */
    private final void releaseEgl() {
        // Release surface FIRST, then renderer, then context
        EglCore.EglWindowSurface windowSurface = eglSurface;
        if (windowSurface != null) {
            windowSurface.eglCore.makeNothingCurrent();
            EglCore core = windowSurface.eglCore;
            EGLSurface surface = windowSurface.surface;
            if (surface != EGL14.EGL_NO_SURFACE) {
                EGLDisplay display = core.display;
                EGLSurface noSurface = EGL14.EGL_NO_SURFACE;
                EGL14.eglMakeCurrent(display, noSurface, noSurface, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(core.display, surface);
            }
            windowSurface.surface = EGL14.EGL_NO_SURFACE;
            eglSurface = null;
        }
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        EglCore core = eglCore;
        if (core != null) {
            if (core.display != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglDestroyContext(core.display, core.eglContext);
                core.eglContext = EGL14.EGL_NO_CONTEXT;
                if (core.secondaryContext != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(core.display, core.secondaryContext);
                    core.secondaryContext = EGL14.EGL_NO_CONTEXT;
                }
                EGL14.eglTerminate(core.display);
                EGL14.eglReleaseThread();
            }
            core.display = EGL14.EGL_NO_DISPLAY;
            core.eglContext = EGL14.EGL_NO_CONTEXT;
            eglCore = null;
        }
    }

    public final void updateFrame(int textureId, float[] texMatrix, float[] memMatrix) {
        synchronized (lock) {
            if (released) {
                return;
            }

            this.textureId = textureId;

            // A null array, or one shorter than 16 entries, leaves the identity matrix in that
            // half instead.
            if (texMatrix != null && texMatrix.length >= 16) {
                System.arraycopy(texMatrix, 0, this.matrices, 0, 16);
            } else {
                Matrix.setIdentityM(matrices, 0);
            }

            if (memMatrix != null && memMatrix.length >= 16) {
                System.arraycopy(memMatrix, 0, this.matrices, 16, 16);
            } else {
                Matrix.setIdentityM(matrices, 16);
            }

            // notifyAll wakes the loop if it is waiting in run.
            pendingFrames++;
            lock.notifyAll();
        }
    }

    @Override
    public final void run() {
        // Resets the state and wakes the caller blocked in createAndStart.
        synchronized (lock) {
            released = false;
            needsSetup = false;
            pendingFrames = 0;
            lock.notifyAll();
        }

        boolean shouldProcess;
        int frameTextureId = -1;
        // A private copy, so drawing can go on without holding the lock while updateFrame writes
        // the shared matrices.
        final float[] frameMatrices = new float[32];
        mainLoop: while (true) {
            synchronized (lock) {
                if (released) {
                    break mainLoop;
                }

                if (needsSetup) {
                    needsSetup = false;

                    // Existing EGL objects are destroyed before the new context and window surface
                    // are made for pendingSurface; notifyAll then wakes any caller waiting for
                    // setup to finish.
                    releaseEgl();

                    eglCore = new EglCore(sharedContext, preserveContext);
                    EglCore.EglWindowSurface windowSurface = new EglCore.EglWindowSurface(eglCore, pendingSurface);
                    windowSurface.makeCurrent();
                    eglSurface = windowSurface;
                    eglSurface.makeCurrent();
                    renderer = new MatrixRenderer();
                    pendingSurface = null;

                    lock.notifyAll();
                }

                shouldProcess = (pendingFrames > 0);
                if (shouldProcess) {
                    pendingFrames--;
                    frameTextureId = textureId;
                    System.arraycopy(matrices, 0, frameMatrices, 0, 32);
                }
            }

            if (shouldProcess) {
                // A frame counted before setup, or one with a negative texture id, is consumed but
                // not drawn. frameTextureId starts at -1, so nothing is drawn until a real id
                // arrives.
                if (eglCore != null && frameTextureId >= 0) {
                    // Ensure the window surface's EGL context is current
                    eglSurface.makeCurrent();

                    // Clear to yellow before drawing the frame
                    GLES20.glClearColor(1f, 1f, 0f, 1f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                    renderer.setMatrices(frameMatrices, 16);
                    renderer.draw(frameTextureId, frameMatrices);

                    // Swap buffers
                    EglCore.EglWindowSurface windowSurface = eglSurface;
                    EglCore core = windowSurface.eglCore;
                    EGLSurface surface = windowSurface.surface;
                    // A failed swap is not retried; reading the error only clears EGL's error
                    // state.
                    if (!EGL14.eglSwapBuffers(core.display, surface)) {
                        EGL14.eglGetError();
                    }
                }
            } else {
                synchronized (lock) {
                    try {
                        // The condition is checked again under lock because updateFrame or a setup
                        // request may have notified between the two synchronized blocks; without
                        // the check that wake-up would be lost. An interrupt leaves the loop and
                        // goes to teardown.
                        if (pendingFrames == 0 && !released && !needsSetup) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }

        synchronized (lock) {
            // released is set so that later updateFrame calls return at once.
            released = true;
            releaseEgl();
            lock.notifyAll();
        }
    }
}
