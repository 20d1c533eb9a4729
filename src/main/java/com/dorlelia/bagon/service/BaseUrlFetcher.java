package com.dorlelia.bagon.service;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.dorlelia.bagon.util.HttpUtil;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves the base URL that will be used to access the main server to
 * request information about the server.
 */
final class BaseUrlFetcher implements Runnable {

  /** The parent coordinator. */
  final Coordinator coordinator;

  /**
   * Creates a new fetcher instance.
   * 
   * @param cn the parent coordinator
   */
  BaseUrlFetcher(final Coordinator cn) {
    coordinator = cn;
  }

  /**
   * Notifies the pending calls of the specified error.
   * 
   * @param status the code of the failure
   */
  private void fail(final int status) {
    // Posting to the handler delivers the error to the pending calls on the handler's thread, not
    // on this fetch thread.
    coordinator.handler.post(new FailureNotifier(this, status));
  }

  /**
   * {@inheritDoc}
   * <p>
   * Notifies the pending calls of the outcome of the base URL retrieval.
   */
  @Override
  public void run() {
    final AndroidHttpClient client = AndroidHttpClient
        .newInstance("prizm");
    final URI uri = CloudUrls.serialUri(coordinator.serial);
    if (uri == null) {
      // The serial number is invalid.
      // The failure code is 3 when the serial yields no URI, 1 for a reply other than 200, and 2
      // for an I/O failure or a body that is not JSON.
      fail(3);
      client.close();
    } else {
      // Issue a GET.
      final HttpGet get = new HttpGet(uri);
      get.addHeader("Content-Type", "application/text");
      get.addHeader("Accept", "application/text");
      // Execute request.
      try {
        final HttpResponse response = client.execute(get);
        final int status = response.getStatusLine().getStatusCode();
        if (status == 200) {
          final String body = HttpUtil.readBody(response);
          if (body == null) {
            // An empty base URL is recorded first; the thrown IOException then reaches the catch
            // below, which reports code 2.
            coordinator.baseUrl = "";
            throw new IOException();
          }
          final JSONObject json;
          try {
            json = new JSONObject(body);
          } catch (JSONException e) {
            Log.e("bagon", "MassageParser :body = " + body, e);
            coordinator.baseUrl = "";
            // Reported as code 2, like a missing body.
            throw new IOException();
          }
          // The base URL is set before the success notifier is posted, so the pending calls see it
          // when they run.
          coordinator.baseUrl = "https://" + json.optString("ss");
          coordinator.handler.post(new SuccessNotifier(this));
        } else {
          fail(1);
        }
      } catch (IOException e) {
        fail(2);
      }
      // Close the client.
      client.close();
    }
  }
}
