/*
 * Runs the snapshot view's stopRefresh wherever a Runnable is expected.
 */
package com.dorlelia.bagon.ipcam;

final class StopRefreshTask
	implements Runnable
{
	final IpCamSnapshotView view;

	StopRefreshTask(IpCamSnapshotView view)
	{
		this.view = view;
	}

	@Override
	public final void run()
	{
		this.view.stopRefresh();
	}
}
