package com.welralio.Controller.User;

import android.view.View;

/**
 * Forwards clicks to UserInfoActivity.onBackClick; activity must be a UserInfoActivity or the cast
 * fails.
 */
final class BackClickListener implements View.OnClickListener {
    private final Object activity;

    private final void invoke(View view) {
        ((UserInfoActivity) activity).onBackClick(view);
    }

    public BackClickListener(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        invoke(view);
    }
}
