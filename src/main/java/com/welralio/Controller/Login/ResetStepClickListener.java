/*
 * Debounced click handler that picks the activity's action from its type: type 1 sends a code,
 * types 2 and 3 reset the password, and any other type does nothing.
 */
package com.welralio.Controller.Login;

import android.view.View;

import com.welralio.Widget.DebouncedClickListener;

final class ResetStepClickListener extends DebouncedClickListener {
    final RegisterRestPwdActivity activity;

    ResetStepClickListener(RegisterRestPwdActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSafeClick(View view) {

        switch (activity.type) {
            case 1:
                activity.sendCode();
                break;
            case 2:
            case 3:
                activity.resetPassword();
                break;
            default:
                break;
        }
    }
}
