package com.telvavan.tankhero;

public class ThreadUtil {

	/**
	 * Shared instance passed to the native calls.
	 */
	public static ThreadUtil mThreadUtil = new ThreadUtil();
	
	/**
	 * Lock object passed to the native renderer calls.
	 */
	public static Object gRendererLock = new Object();

	/**
	 * Sleep for aMSecs milliseconds.
	 * @param aMSecs Interval to sleep.
	 */
	public static void sleep(int aMSecs){
		try {
			// An interrupt ends the sleep early and is swallowed, so the call may return before
			// aMSecs has passed and the thread's interrupt status is cleared.
			Thread.sleep(aMSecs);
		} catch (InterruptedException e) {
			//Do nothing
		}
	}
	
}
