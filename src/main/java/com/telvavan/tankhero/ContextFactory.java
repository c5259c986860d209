/*
 * Supplies GLSurfaceView with EGL contexts whose client API version is read from GraphicsManager
 * each time a context is created, and destroys them on request.
 */
package com.telvavan.tankhero;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates an OpenGL ES 2 context when GraphicsManager uses one, an ES 1 context otherwise.
 */
class ContextFactory implements GLSurfaceView.EGLContextFactory {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        int aVersion = GraphicsManager.useES2Context() ? 2 : 1;
        // EGL takes key/value pairs ended by EGL_NONE, so an ES2 context asks with
        // {EGL_CONTEXT_CLIENT_VERSION, 2, EGL_NONE}.
        int[] attribList = { EGL_CONTEXT_CLIENT_VERSION, aVersion, EGL10.EGL_NONE };
        // EGL_NO_CONTEXT means the new context shares objects with no other context.
        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attribList);
    }
    
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
