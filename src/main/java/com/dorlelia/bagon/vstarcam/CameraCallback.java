/*
 * Declares no methods; Camera keeps one only in a field that clearListeners resets.
 */
package com.dorlelia.bagon.vstarcam;

public interface CameraCallback {
}
