package com.torroza.android;

import java.util.Timer;
import java.util.TimerTask;

/*
 * Defines a class which can be used to perform a non-blocking
 * TimerTask.
 */
public abstract class NonBlockingTimerTask extends TimerTask {
	
	/**
	 * One Timer thread shared by all tasks.
	 */
	public static Timer s_SDKTimer = new Timer();
	
	/**
	 * runTask runs on a new thread, so a slow task does not hold up the shared Timer thread.
	 */
	@Override
	public void run()
	{
		// Spawn the thread that calls runTask()
		Thread timedThread = new TaskThread(this);
		timedThread.start();	
	}

	public abstract void runTask();

	/**
	 * Runs the task's runTask on its own thread.
	 */
	static class TaskThread extends Thread
	{
		private NonBlockingTimerTask task;

		TaskThread(NonBlockingTimerTask task)
		{
			super();
			this.task = task;
		}

		@Override
		public void run()
		{
			//  Call our overridden function
			task.runTask();
		}
	}
}
