package com.torroza.android;

/**
 * Runs the task's runTask on its own thread.
 */
class NonBlockingTimerTask$1 extends Thread
{
	private NonBlockingTimerTask task;

	NonBlockingTimerTask$1(NonBlockingTimerTask task)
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
