/*
 * Sends one probe message naming the camera's device id through the given socket. A failed send is
 * silently dropped.
 */
package com.dorlelia.bagon.ipcam;

import java.io.IOException;
import java.net.DatagramSocket;

/**
 * Asks the stream host to answer, so the address it answers from can be used.
 */
final class AddressProbe
{
	final void send(DatagramSocket socket, RtpSource camera)
	{
		try {
			camera.send(socket, "PROBE " + camera.deviceId);
		} catch (IOException e) {
		}
	}
}
