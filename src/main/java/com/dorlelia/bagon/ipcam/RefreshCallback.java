/*
 * Treats a refreshed snapshot picture exactly as the first one.
 */
package com.dorlelia.bagon.ipcam;

/**
 * A refreshed picture of a snapshot view: handled as the first one.
 */
final class RefreshCallback
	extends ConnectCallback
{
	RefreshCallback(IpCamSnapshotView view)
	{
		super(view);
	}
}
