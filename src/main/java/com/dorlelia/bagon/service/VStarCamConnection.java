/*
 * On connect the binder's service is stored and initialised at once; on disconnect the field
 * returns to null, so readers must check it.
 */
package com.dorlelia.bagon.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorlelia.bagon.vstarcam.ServiceBinder;

/** Holds the bound VStarCam service in CloudService.vStarCam. */
final class VStarCamConnection implements ServiceConnection {
    final CloudService service;

    VStarCamConnection(CloudService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service.vStarCam = ((ServiceBinder) binder).getService();
        // The init callback has no session and only the base's empty hooks, so init's outcome is
        // dropped.
        service.vStarCam.init(new RequestCallback(null, null));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.vStarCam = null;
    }
}
