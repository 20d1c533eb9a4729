/*
 * Static helper that reads a whole response entity as text.
 */
package com.dorlelia.bagon.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/** Reads HTTP answers. */
public final class HttpUtil {
    private HttpUtil() {
    }

    /** The body as text, or null when the answer has none. */
    public static String readBody(HttpResponse response) throws IOException {
        // UTF-8 is only a fallback: EntityUtils uses the entity's declared charset when it has
        // one. Reading consumes the entity.
        return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
    }
}
