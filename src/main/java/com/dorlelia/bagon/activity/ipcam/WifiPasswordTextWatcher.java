/*
 * Enables the submit button of the Wi-Fi password screen on every change to the password text,
 * including a change that leaves it empty. No validation happens here.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.text.Editable;
import android.text.TextWatcher;

final class WifiPasswordTextWatcher implements TextWatcher {

    final IpCamAdvancedWifiPasswordActivity activity;

    WifiPasswordTextWatcher(IpCamAdvancedWifiPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count
        , int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before
        , int count) {
        // Nothing here disables submit again, so deleting text later leaves it enabled.
        activity.titlebar.setSubmitEnabled(true);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

}
