package com.dorlelia.bagon.service;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Prevents the redirection handler from handling redirects.
 */
final class NoRedirectHandler implements RedirectHandler {

  /** Access to the cloud client. */
  final CloudClient cloud;

  /**
   * Creates a redirect handler that would not handler redirection.
   * 
   * @param cl access to the cloud client
   */
  NoRedirectHandler(final CloudClient cl) {
    cloud = cl;
  }

  public URI getLocationURI(final HttpResponse response,
      final HttpContext context) {
    return null;
  }

  public boolean isRedirectRequested(final HttpResponse response,
      final HttpContext context) {
    // Returning false makes the HTTP client hand 3xx responses back to the caller instead of
    // following them.
    return false;
  }
}
