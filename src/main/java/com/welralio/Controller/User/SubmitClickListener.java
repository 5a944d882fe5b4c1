package com.welralio.Controller.User;

import android.view.View;

/**
 * Forwards clicks to UserInfoActivity.onSubmitClick; face must be a UserInfoActivity or the cast
 * fails.
 */
final class SubmitClickListener implements View.OnClickListener {
    private final Object face;

    private final void invoke(View view) {
        ((UserInfoActivity) face).onSubmitClick(view);
    }

    public SubmitClickListener(Object face) {
        this.face = face;
    }

    @Override
    public final void onClick(View view) {
        invoke(view);
    }
}
