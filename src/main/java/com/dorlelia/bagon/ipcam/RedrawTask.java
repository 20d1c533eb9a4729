/*
 * Animation step that shows the next loading icon and reschedules itself until refreshing is
 * cleared.
 */
package com.dorlelia.bagon.ipcam;

/**
 * Steps the loading animation and runs again while the view is refreshing.
 */
final class RedrawTask
	implements Runnable
{
	final IpCamSnapshotView view;

	RedrawTask(IpCamSnapshotView view)
	{
		this.view = view;
	}

	@Override
	public final void run()
	{
		// Clearing refreshing ends the loop at the next run.
		if (!this.view.refreshing) {
			return;
		}
		// Cycles through eight icons, so index 9 shows iconIds[1]. The task then reposts itself
		// every 150 ms.
		this.view.showLoadingFrame(this.view.iconIds[this.view.iconIndex % 8]);
		this.view.iconIndex++;
		this.view.handler.postDelayed(this, 150);
	}
}
