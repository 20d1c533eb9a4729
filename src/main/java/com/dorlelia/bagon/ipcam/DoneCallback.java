/*
 * Sets the view's status to 1 before running the caller's task, so the task already sees the new
 * status. A null task is skipped.
 */
package com.dorlelia.bagon.ipcam;

/**
 * Marks the GL view ready, then runs the caller's task.
 */
final class DoneCallback
	implements Runnable
{
	final IpCamView view;
	final Runnable onReady;

	DoneCallback(IpCamView view, Runnable onReady)
	{
		this.view = view;
		this.onReady = onReady;
	}

	@Override
	public final void run()
	{
		this.view.status = 1;
		if (this.onReady != null) {
			this.onReady.run();
		}
	}
}
