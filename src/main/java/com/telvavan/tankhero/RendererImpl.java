/*
 * Forwards GLSurfaceView render callbacks to the native renderer, passing the shared renderer lock
 * and ThreadUtil instance, and asks for a garbage collection after surface setup or resize.
 */
package com.telvavan.tankhero;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class RendererImpl implements GLSurfaceView.Renderer {

	public void onDrawFrame(GL10 gl) {
		NativeLibrary.nativeRendererDraw(ThreadUtil.gRendererLock, ThreadUtil.mThreadUtil);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		NativeLibrary.nativeRendererResize(ThreadUtil.gRendererLock, ThreadUtil.mThreadUtil, width, height);
		
		// Forcefully run the garbage collector
		System.gc();
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		//Obtain information about the device
		GraphicsManager.setRendererString(gl.glGetString(GL10.GL_RENDERER));
		
		// The GL renderer name is stored first, so it is already set when native init runs.
		NativeLibrary.nativeRendererInit(ThreadUtil.gRendererLock, ThreadUtil.mThreadUtil);
		
		// Forcefully run the garbage collector
		System.gc();
	}

}
