/*
 * Revalidates the change-password form on every text change in the watched field by calling
 * validatePasswords on the activity. The before-change and after-change hooks do nothing.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.text.Editable;
import android.text.TextWatcher;

final class ChangePasswordInputWatcher implements TextWatcher {

    final IpCamAdvancedChangePasswordActivity activity;

    ChangePasswordInputWatcher(IpCamAdvancedChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count
        , int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before
        , int count) {
        // This runs on every change with no condition, unlike ChangePasswordRetypeWatcher, which
        // first checks markEdited.
        IpCamAdvancedChangePasswordActivity.validatePasswords(activity);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

}
