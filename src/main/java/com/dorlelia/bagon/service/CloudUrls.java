/*
 * Builds the cloud's addresses. An API path is "/api/" plus the lower-cased request type name,
 * optionally followed by "/" and an id. Directory and status URIs are prefixed with the static
 * directory address, which Coordinator.setHost fills in.
 */
package com.dorlelia.bagon.service;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * The cloud's paths. The directory that names each hub's server is the address the app is
 * configured with (CloudHost.getDirectoryUrl); every other request goes to the server it names.
 */
public final class CloudUrls {
    /** The directory's address, e.g. "https://127.0.0.1:8443"; set from the app's configuration. */
    static String directory = "";

    private CloudUrls() {
    }

    public static String path(RequestType type) {
        // Locale.US keeps the lower-casing independent of the phone's language, so GET_LOGS always
        // gives "/api/get_logs".
        return "/api/" + type.name().toLowerCase(Locale.US);
    }

    public static String pathWithId(RequestType type, String id) {
        return path(type) + "/" + id;
    }

    public static String getPath(RequestType type) {
        return path(type);
    }

    public static String getPath(RequestType type, String id) {
        return pathWithId(type, id);
    }

    /** The directory lookup of a hub's server, or null for a serial that can't be one. */
    public static URI serialUri(String serial) {
        // Only letters and digits pass, so a serial can never add path segments or a query to the
        // lookup. The + needs at least one character, so an empty serial is refused as well.
        if (serial == null || !serial.matches("[A-Za-z0-9]+")) {
            return null;
        }
        try {
            return new URI(directory + "/directory/" + serial);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public static URI signedUri(String serial, String a, String b, String c, String d) {
        try {
            return new URI(directory + "/status/" + serial + "?a=" + a + "&b=" + b + "&c=" + c + "&d=" + d);
        } catch (URISyntaxException e) {
            // As in serialUri, a malformed address yields null rather than an exception.
            return null;
        }
    }
}
