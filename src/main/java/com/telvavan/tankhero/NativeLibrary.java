/*
 * Loads the game's native code once and declares the Java entry points into it. load must run
 * before any native method is called; it loads "z" and then either the ES2 build or the default
 * build, chosen by GraphicsManager. The game and renderer calls all take a lock object and the
 * shared ThreadUtil, and nativeGameUpdate also takes a time value and the input buffer.
 */
package com.telvavan.tankhero;

public class NativeLibrary {
	
	private static boolean mLoaded = false;
	 
	/**
	 * Load the native libraries, picking the ES2 build when an ES2 context is used
	 */
	public static void load() {
		// Once the flag is set, later calls do nothing, so a second load never pulls in the other
		// build.
		if(!mLoaded) {
			System.loadLibrary("z");
			if(GraphicsManager.useES2Context()) System.loadLibrary("native_es2");
			else System.loadLibrary("native");
			// Set only after both loads return; if loadLibrary throws UnsatisfiedLinkError, the
			// flag stays false and the next call tries again.
			mLoaded = true;
		}
	}
	
	/**
	 * Native methods.
	 */
	 
	public static native void nativeGameInit			  (Object lock, ThreadUtil threadUtil);
	public static native void nativeGamePause		      (Object lock, ThreadUtil threadUtil);
	public static native void nativeGameResume			  (Object lock, ThreadUtil threadUtil);
	public static native void nativeGameShutdown		  (Object lock, ThreadUtil threadUtil);
	public static native void nativeGameUpdate			  (Object lock, ThreadUtil threadUtil, int time, InputBuffer input);
	public static native void nativeRendererInit		  (Object lock, ThreadUtil threadUtil);
	public static native void nativeRendererShutdown	  (Object lock, ThreadUtil threadUtil);
	public static native void nativeRendererResize 		  (Object lock, ThreadUtil threadUtil, int width, int height);
	public static native void nativeRendererDraw 		  (Object lock, ThreadUtil threadUtil);
	public static native void applicationInit			  ();
	public static native void applicationShutdown		  ();
}
