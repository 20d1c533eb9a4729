/*
 * Passes resumed stream frames to the GL view, as a stream does.
 */
package com.dorlelia.bagon.ipcam;

/**
 * Hands each frame to the GL view.
 */
final class ResumeCallback
	extends StreamCallback
{
	ResumeCallback(IpCamView view)
	{
		super(view);
	}
}
