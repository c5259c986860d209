/*
 * Stand-in for the GL driver's EGL binding, which needs native code Robolectric does not have:
 * with it EGL10's constants (EGL_NO_CONTEXT...) can be read on this host. It does nothing else.
 */
package com.google.android.gles_jni;

/**
 * EGL declares no methods, so an empty class satisfies it.
 */
public class EGLImpl implements javax.microedition.khronos.egl.EGL {
}
