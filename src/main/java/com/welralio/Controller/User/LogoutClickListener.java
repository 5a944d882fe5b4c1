package com.welralio.Controller.User;

import android.view.View;

/**
 * Forwards clicks to UserInfoActivity.onLogoutClick; face must be a UserInfoActivity or the cast
 * fails.
 */
final class LogoutClickListener implements View.OnClickListener {
    private final Object face;

    private final void invoke(View view) {
        ((UserInfoActivity) face).onLogoutClick(view);
    }

    public LogoutClickListener(Object face) {
        this.face = face;
    }

    @Override
    public final void onClick(View view) {
        invoke(view);
    }
}
