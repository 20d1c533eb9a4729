/*
 * Turns device state callbacks into report broadcasts for the clients of ApiService. ApiService
 * creates a single instance and adds it to its devices. Each change is sent with report
 * "state_changed" and a JSON object shaped like a get_device reply, under the same permission.
 * Authentication failures become the shared error report, and device list changes and removals are
 * ignored.
 */
package com.dorlelia.bagon.api;

import android.content.Intent;

import com.dorlelia.bagon.device.model.DimmerDevice;
import com.dorlelia.bagon.device.model.SwitchDevice;
import com.dorlelia.bagon.device.model.DoorLockDevice;
import com.dorlelia.bagon.device.model.listener.AuthListener;
import com.dorlelia.bagon.device.model.listener.DeviceEventListener;
import com.dorlelia.bagon.device.model.listener.SwitchStateListener;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceListener implements DeviceEventListener, SwitchStateListener,
        AuthListener {
    /**
     * Broadcasts and error reports go through this service's context.
     */
    final ApiService service;

    DeviceListener(final ApiService service) {
        this.service = service;
    }

    @Override
    public final void onDevicesChanged() {

    }

    @Override
    public final void onAuthFailed() {
        service.reportError("authentication failure.");
    }

    @Override
    public final void onDeviceRemoved() {

    }

    @Override
    public final void onSwitchStateChanged(final SwitchDevice sw) {
        // A switch turned on yields {"id":..,"name":..,"type":"switch","switch":"on"}; if building
        // the object fails, nothing is sent.
        JSONObject o = new JSONObject();
        try {
            o.put("id", sw.getId()).put("name", sw.getName())
                    .put("type", "switch").put("switch", sw.isOn() ? "on" : "off");
        } catch (JSONException e) {
            return;
        }

        Intent rep = new Intent("com.dorlelia.cocoon.api.report");
        rep.addCategory("com.dorlelia.cocoon.api");
        rep.putExtra("report", "state_changed");
        rep.putExtra("data", o.toString());
        service.sendBroadcast(rep, ApiService.REPORT_PERMISSION);

    }

    @Override
    public final void onDimmerStateChanged(DimmerDevice d) {
        // Dimmer reports also carry brightness, matching the fields that set_device accepts.
        JSONObject o = new JSONObject();
        try {
            o.put("id", d.getId()).put("name", d.getName())
                    .put("type", "dimmer").put("switch", d.isOn() ? "on" : "off")
                    .put("brightness", d.getBrightness());
        } catch (JSONException e) {
        }

        Intent rep = new Intent("com.dorlelia.cocoon.api.report");
        rep.addCategory("com.dorlelia.cocoon.api");
        rep.putExtra("report", "state_changed");
        rep.putExtra("data", o.toString());
        service.sendBroadcast(rep, ApiService.REPORT_PERMISSION);
    }

    @Override
    public final void onDoorLockStateChanged(DoorLockDevice device) {
        JSONObject o = new JSONObject();
        try {
            // "on" means locked, the same meaning set_device gives to the lock key.
            o.put("id", device.getId()).put("name", device.getName())
                    .put("type", "doorlock").put("lock", device.isLocked() ? "on" : "off");
        } catch (JSONException e) {
            return;
        }

        Intent rep = new Intent("com.dorlelia.cocoon.api.report");
        rep.addCategory("com.dorlelia.cocoon.api");
        rep.putExtra("report", "state_changed");
        rep.putExtra("data", o.toString());
        service.sendBroadcast(rep, ApiService.REPORT_PERMISSION);
    }
}
