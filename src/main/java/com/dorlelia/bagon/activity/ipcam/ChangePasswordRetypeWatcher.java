/*
 * Watches the retyped-password field and calls validatePasswords on the activity only when
 * markEdited returns true. The before-change and after-change hooks do nothing.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.text.Editable;
import android.text.TextWatcher;

final class ChangePasswordRetypeWatcher implements TextWatcher {

    final IpCamAdvancedChangePasswordActivity activity;

    ChangePasswordRetypeWatcher(IpCamAdvancedChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count
        , int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before
        , int count) {
        // markEdited is called on every change. A false result skips validation for that change.
        if (IpCamAdvancedChangePasswordActivity.markEdited(activity)) IpCamAdvancedChangePasswordActivity.validatePasswords(activity);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

}
