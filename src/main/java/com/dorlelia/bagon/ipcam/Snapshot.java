/*
 * Holds an encoded image's bytes with its capture time. getBitmap decodes the bytes anew on every
 * call, and parseTime and formatTime read and write the time in the "yyyyMMdd'T'HHmmss" pattern
 * using the default time zone.
 */
package com.dorlelia.bagon.ipcam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Snapshot
{
	// image data
	private byte[] data;
	
	// snapshot time
	private Date time;
	
	
	public final Bitmap getBitmap()
	{
		// Returns null without data, and also when BitmapFactory cannot decode the bytes.
		return this.data != null ?
			BitmapFactory.decodeByteArray(this.data, 0, this.data.length) : null;
	}
	
	
	// set image capture time
	public final void parseTime(String timeString)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		try {
			// Unparsable text leaves the previous time in place.
			this.time = format.parse(timeString);
		} catch (ParseException e) {
		}
	}
	
	
	public final void setTime(Date time)
	{
		this.time = time;
	}
	
	
	public final Date getTime()
	{
		return this.time;
	}
	
	
	public final String formatTime()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		// time must have been set first, since the format receives it directly.
		return format.format(this.time);
	}
	

	public final byte[] getData()
	{
		return this.data;
	}


	public final void setData(byte[] data)
	{
		this.data = data;
	}
}
