/*
 * Stops the snapshot view's loading animation, asks for a redraw, and then runs the optional task.
 */
package com.dorlelia.bagon.ipcam;

/**
 * Ends the loading animation of a snapshot view, then runs the caller's task.
 */
final class CompletionCallback
	implements Runnable
{
	final IpCamSnapshotView view;
	final Runnable onReady;

	CompletionCallback(IpCamSnapshotView view, Runnable onReady)
	{
		this.view = view;
		this.onReady = onReady;
	}

	@Override
	public final void run()
	{
		this.view.stopRefresh();
		// postInvalidate may be called from any thread, so this task need not run on the UI
		// thread.
		this.view.postInvalidate();
		if (this.onReady != null) {
			this.onReady.run();
		}
	}
}
