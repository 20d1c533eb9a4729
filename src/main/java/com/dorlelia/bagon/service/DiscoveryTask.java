package com.dorlelia.bagon.service;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/** Runs the discovery asynchronously. */
final class DiscoveryTask implements Runnable {

  /** The parent coordinator. */
  final Coordinator coordinator;

  /** The listener for discovering probes. */
  final ProbeListener listener;

  /**
   * Creates a new discovery task.
   * 
   * @param c the parent coordinator
   * @param l the listener to receive the discovered devices
   */
  DiscoveryTask(final Coordinator c, final ProbeListener l) {
    coordinator = c;
    listener = l;
  }

  @Override
  public void run() {
    DatagramSocket socket;
    try {
      socket = new DatagramSocket();
      // With a one-second receive timeout, each step ends in a timeout callback instead of
      // blocking indefinitely.
      socket.setSoTimeout(1000);
    } catch (SocketException se) {
      listener.fail("failed to create a socket");
      return;
    }
    try {
      // The steps run in order; a timeout in one step reports it, closes the socket and skips
      // every later step.
      coordinator.firstStep(socket, listener);
      listener.onFirstStep();
    } catch (SocketTimeoutException sto) {
      listener.onFirstStepTimeout();
      socket.close();
      return;
    }
    try {
      coordinator.secondStep(socket, listener);
      listener.onSecondStep();
    } catch (SocketTimeoutException sto) {
      listener.onSecondStepTimeout();
      socket.close();
      return;
    }
    try {
      coordinator.save(socket, listener);
      socket.close();
    } catch (IOException e) {
      // A failed save is reported through the second-step timeout callback.
      listener.onSecondStepTimeout();
      socket.close();
    }
  }
}
