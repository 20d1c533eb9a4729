/*
 * Adds nothing to StreamCallback; it only binds it to the given GL view.
 */
package com.dorlelia.bagon.ipcam;

/**
 * Hands each frame to the GL view.
 */
final class PlayCallback
	extends StreamCallback
{
	PlayCallback(IpCamView view)
	{
		super(view);
	}
}
