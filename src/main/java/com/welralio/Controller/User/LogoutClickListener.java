package com.welralio.Controller.User;

import android.view.View;

/**
 * Forwards clicks to UserInfoActivity.onLogoutClick; activity must be a UserInfoActivity or the cast
 * fails.
 */
final class LogoutClickListener implements View.OnClickListener {
    private final Object activity;

    private final void invoke(View view) {
        ((UserInfoActivity) activity).onLogoutClick(view);
    }

    public LogoutClickListener(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        invoke(view);
    }
}
