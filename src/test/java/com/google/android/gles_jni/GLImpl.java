/*
 * Stand-in for the GL driver's GL binding (see EGLImpl beside it): EGL10.EGL_NO_CONTEXT makes one.
 */
package com.google.android.gles_jni;

/**
 * GL declares no methods, so an empty class satisfies it.
 */
public class GLImpl implements javax.microedition.khronos.opengles.GL {
}
