/*
 * Opens and initialises an EGL14 display in the constructor. initEgl then chooses a config,
 * creates a context and a window surface for a caller-supplied surface object, and makes them
 * current. The chosen config, the context and windowSurface are kept in fields, and swapBuffers
 * and setPresentationTime use them through the same display. Construct the object, call initEgl
 * and check that it returns true, then swap buffers or set presentation times on windowSurface.
 * When a step fails, initEgl returns false and first destroys what the earlier steps created.
 */
package com.renvino.media.render;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

@TargetApi(17)
public final class EglCore {
    private EGLDisplay eglDisplay;
    private EGLConfig eglConfig;
    private EGLContext eglContext;
    private boolean initialized = true;
    public EGLSurface windowSurface;

    public EglCore() {
        this.eglDisplay = EGL14.eglGetDisplay(0);
        int[] version = new int[2];
        // One array receives both version numbers: the major version in slot 0 and the minor
        // version in slot 1.
        EGL14.eglInitialize(this.eglDisplay, version, 0, version, 1);
        // Three display query strings are fetched and passed to logEglString, whose body is empty,
        // so nothing is recorded.
        this.logEglString(EGL14.eglQueryString(this.eglDisplay, 12371));
        this.logEglString(EGL14.eglQueryString(this.eglDisplay, 12372));
        this.logEglString(EGL14.eglQueryString(this.eglDisplay, 12373));
    }

    // the argument is ignored
    public EglCore(byte unused) {
        this();
    }

    private void logEglString(String str) {
    }

    public final void swapBuffers(EGLSurface surface) {
        EGL14.eglSwapBuffers(this.eglDisplay, surface);
    }

    @TargetApi(18)
    public final void setPresentationTime(EGLSurface surface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(this.eglDisplay, surface, nsecs);
    }

    public final boolean initEgl(EglConfigAttributes configAttribs, ContextAttributes contextAttribs, Object surface) {
        // The caller's attribute object is changed in place. Because storeConfig is forced to
        // true, the chosen config always lands in this.eglConfig, and the window surface creation
        // below reads that field.
        configAttribs.surfaceType = 4;
        configAttribs.storeConfig = true;
        EGLConfig[] configs = new EGLConfig[1];
        int[] intBuffer = new int[1];
        // At most one matching config is requested, and intBuffer[0] receives the number found, so
        // 0 means no match and the method returns false.
        EGL14.eglChooseConfig(this.eglDisplay, configAttribs.toAttribList(), 0, configs, 0, 1, intBuffer, 0);
        EGLConfig eglConfig = null;
        if (intBuffer[0] > 0) {
            if (configAttribs.storeConfig) {
                this.eglConfig = configs[0];
            }
            eglConfig = configs[0];
        }

        EGLSurface s;
        EGLDisplay d;
        if (eglConfig == null) {
            this.logEglString("getConfig failed : " + EGL14.eglGetError());
            return false;
        } else {
            EGLContext sharedContext = EGL14.EGL_NO_CONTEXT;
            contextAttribs.storeContext = true;
            // No shared context is used. The attribute list carries contextAttribs.clientVersion
            // as its single pair.
            EGLContext context = EGL14.eglCreateContext(this.eglDisplay, eglConfig, sharedContext, new int[]{12440, contextAttribs.clientVersion, 12344}, 0);
            if (contextAttribs.storeContext) {
                this.eglContext = context;
            }

            this.eglContext = context;
            if (this.eglContext == EGL14.EGL_NO_CONTEXT) {
                this.logEglString("createContext failed : " + EGL14.eglGetError());
                return false;
            } else {
                // Uses the stored config field, which holds the same config as the local variable
                // because storeConfig was set to true above.
                this.windowSurface = EGL14.eglCreateWindowSurface(this.eglDisplay, this.eglConfig, surface, new int[]{12344}, 0);
                s = this.windowSurface;
                this.windowSurface = s;
                if (this.windowSurface == EGL14.EGL_NO_SURFACE) {
                    this.logEglString("createWindowSurface failed : " + EGL14.eglGetError());
                    EGL14.eglDestroyContext(this.eglDisplay, this.eglContext);
                    this.eglContext = EGL14.EGL_NO_CONTEXT;
                    return false;
                } else {
                    d = this.eglDisplay;
                    s = this.windowSurface;
                    // The same surface is bound for both drawing and reading. If binding fails,
                    // the surface and then the context are destroyed and both fields are reset, so
                    // no stale handles remain.
                    if (EGL14.eglMakeCurrent(d, s, s, this.eglContext)) {
                        return true;
                    }
                    this.logEglString("eglMakeCurrent failed : " + EGL14.eglGetError());
                    EGL14.eglDestroySurface(d, s);
                    this.windowSurface = EGL14.EGL_NO_SURFACE;
                    EGL14.eglDestroyContext(d, this.eglContext);
                    this.eglContext = EGL14.EGL_NO_CONTEXT;
                    return false;
                }
            }
        }
    }
}
