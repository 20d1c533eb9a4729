/*
 * Integer codes for three picture scaling modes.
 */
package com.dorlelia.bagon.ipcam;

final class ScaleMode
{
	static final int FILL = 0;
	static final int FIT = 1;
	static final int CENTER = 2;
}
