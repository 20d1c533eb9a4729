/*
 * Starts PushService for any broadcast it receives; repeated starts do no harm because the service
 * builds its client only once.
 */
package com.dorlelia.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {
    private final String TAG = "bagon "+ getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, PushService.class);
        context.startService(serviceIntent);
    }
}
