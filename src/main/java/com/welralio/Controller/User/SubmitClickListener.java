package com.welralio.Controller.User;

import android.view.View;

/**
 * Forwards clicks to UserInfoActivity.onSubmitClick; activity must be a UserInfoActivity or the cast
 * fails.
 */
final class SubmitClickListener implements View.OnClickListener {
    private final Object activity;

    private final void invoke(View view) {
        ((UserInfoActivity) activity).onSubmitClick(view);
    }

    public SubmitClickListener(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        invoke(view);
    }
}
