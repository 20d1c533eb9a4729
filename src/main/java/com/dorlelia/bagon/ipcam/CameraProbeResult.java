/*
 * Immutable record of one camera found on the LAN, passed between Android components as a
 * Parcelable.
 */
package com.dorlelia.bagon.ipcam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A camera found by a LAN search: its model, where it answers, and its device id.
 */
public final class CameraProbeResult implements Parcelable {
	private final String model;
	private final String ipAddress;
	private final int port;
	private final String deviceId;

	public CameraProbeResult(String model, String ipAddress, int port, String deviceId) {
		this.model = model;
		this.ipAddress = ipAddress;
		this.port = port;
		this.deviceId = deviceId;
	}

	public final String getModel() {
		return this.model;
	}

	public final String getIpAddress() {
		return this.ipAddress;
	}

	public final int getPort() {
		return this.port;
	}

	public final String getDeviceId() {
		return this.deviceId;
	}

	@Override
	public final int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		// This write order must match the reads in createFromParcel: model, IP address, port,
		// device id. Changing one side alone shifts every later value.
		out.writeString(this.model);
		out.writeString(this.ipAddress);
		out.writeInt(this.port);
		out.writeString(this.deviceId);
	}

	public static final Parcelable.Creator<CameraProbeResult> CREATOR = new Parcelable.Creator<CameraProbeResult>() {
		@Override
		public CameraProbeResult createFromParcel(Parcel in) {
			return new CameraProbeResult(in.readString(), in.readString(), in.readInt(), in.readString());
		}

		@Override
		public CameraProbeResult[] newArray(int size) {
			// Array factory that the Parcelable framework uses; all entries start as null.
			return new CameraProbeResult[size];
		}
	};
}
