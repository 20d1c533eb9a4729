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
 * An asynchronous task that checks the service status at a cloud service
 * specified by the values provided at instantiation.
 */
public final class StatusCheckTask implements Runnable {

  /** The parent coordinator. */
  final Coordinator coordinator;

  /** The first request value. */
  String first;

  /** The second request value. */
  String second;

  /** The third request value. */
  String third;

  /** The fourth request value. */
  String fourth;

  /** The listener to be notified when the check could not be completed. */
  DoneListener done;

  /**
   * Creates a new task to carry out the status check.
   * 
   * @param coo the parent coordinator
   * @param a the first request value
   * @param b the second request value
   * @param c the third request value
   * @param d the fourth request value
   * @param l the listener to receive the done event
   */
  public StatusCheckTask(final Coordinator coo, final String a, final String b,
      final String c, final String d, final DoneListener l) {
    coordinator = coo;
    first = a;
    second = b;
    third = c;
    fourth = d;
    done = l;
  }

  /** Notifies the done listener. */
  private void notifyDone() {
    // Posted so that the listener runs on the handler's thread instead of this network thread.
    coordinator.handler.post(new DoneNotifier(this));
  }

  @Override
  public void run() {
    final AndroidHttpClient client = AndroidHttpClient
        .newInstance("prizm");
    // The serial and the four request values are combined into the signed request URI.
    final URI uri = CloudUrls.signedUri(coordinator.serial, first, second, third,
        fourth);
    final HttpGet get = new HttpGet(uri);
    get.addHeader("Content-Type", "application/text");
    get.addHeader("Accept", "application/text");
    try {
      final HttpResponse response = client.execute(get);
      final int status = response.getStatusLine().getStatusCode();
      if (status == 200) {
        final String body = HttpUtil.readBody(response);
        if (body == null) {
          // A missing body is thrown as an IOException, so it reaches the same done notification
          // as a network error.
          throw new IOException();
        }
        final JSONObject json;
        try {
          json = new JSONObject(body);
        } catch (JSONException e) {
          Log.e("bagon", "MassageParser :body = " + body, e);
          // A body that is not JSON ends the check as a network error does.
          throw new IOException();
        }
        final String expected = json.optString("ss1");
        final String actual = json.optString("ss2");
        // Equal "ss1" and "ss2" values post a MatchTask; otherwise a MismatchTask is posted, both
        // on the handler's thread.
        if (expected.equals(actual)) {
          coordinator.handler.post(new MatchTask(this));
        } else {
          coordinator.handler.post(new MismatchTask(this));
        }
      } else {
        // Any status other than 200 only notifies the done listener; no match result is posted.
        notifyDone();
      }
    } catch (IOException e) {
      notifyDone();
    }
    client.close();
  }
}
