/*
 * Fetches the newest version of this app offered by an update source over HTTP and compares it
 * with the installed version. check() builds the request, stores the JSON answer's version, url
 * and required flag in fields, and returns whether the offered version is newer. The getters only
 * hold answer values after a check() that got HTTP 200; until then they are null or false. isNewer
 * and parse do the numeric dotted comparison, and read drains the response body.
 */
package com.dorlelia.bagon;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the update source for the newest version of this app. The source is the cloud's directory
 * address from the app's configuration (R.string.configValue); it answers
 * GET /app/version?package=... with {"version", "url", "required"}, or 404 when it has none.
 */
final class AppUpdater {

	/** The update source's address; empty means the cloud address the app is configured with. */
	static String source = "";

	final Context context;

	private String url;
	private String version;
	private boolean required;

	AppUpdater(final Context ctx) {
		context = ctx;
	}

	/** True when the source offers a version newer than this app's own. */
	final boolean check() throws IOException, JSONException {
		// With source empty the configured address is used; either way this app's package name is
		// appended as the query value.
		final URL address = new URL((source.isEmpty() ? context.getString(R.string.configValue) : source)
				+ "/app/version?package=" + context.getPackageName());
		final HttpURLConnection connection = (HttpURLConnection) address.openConnection();
		try {
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// Any non-200 answer, the 404 for no version included, returns false before the fields
			// are touched, so they keep whatever an earlier check stored.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			final JSONObject answer = new JSONObject(read(connection.getInputStream()));
			version = answer.getString("version");
			url = answer.getString("url");
			required = answer.optBoolean("required", false);
		} finally {
			connection.disconnect();
		}
		return isNewer(version, ownVersion());
	}

	final boolean isUpdateRequired() {
		return required;
	}

	final String getUrl() {
		return url;
	}

	final String getVersion() {
		return version;
	}

	private String ownVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package counts as version "0", so any offered version with a nonzero part
			// is newer.
			return "0";
		}
	}

	/** Compares dotted versions part by part as numbers: "1.10" is newer than "1.9". */
	static boolean isNewer(final String offered, final String own) {
		final String[] a = offered.split("\\.");
		final String[] b = own.split("\\.");
		// Missing and unparsable parts both count as 0. So "1.2" against "1.2.0" is equal and
		// gives false, while "1.10" against "1.9" stops at the second part because 10 > 9.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			final int x = i < a.length ? parse(a[i]) : 0;
			final int y = i < b.length ? parse(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int parse(final String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String read(final InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[4096];
		int n;
		// Reads 4 KB at a time until read returns -1 at the end of the stream, then closes it and
		// decodes the whole body as UTF-8.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
