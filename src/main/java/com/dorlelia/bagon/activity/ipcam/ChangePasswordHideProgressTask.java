/*
 * Runnable that makes the change-password screen's loading layout INVISIBLE. It reaches the
 * activity through its owner, a ChangePasswordCameraListener.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

final class ChangePasswordHideProgressTask implements Runnable {

    final ChangePasswordCameraListener owner;

    ChangePasswordHideProgressTask(ChangePasswordCameraListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.loadingLayout.setVisibility(View.INVISIBLE);
    }

}
