package com.welralio.Controller.User;

import android.view.View;

/**
 * Forwards clicks to UserInfoActivity.onSexClick; face must be a UserInfoActivity.
 */
final class SexClickListener implements View.OnClickListener {
    private final Object face;

    private final void invoke(View view) {
        ((UserInfoActivity) face).onSexClick(view);
    }

    public SexClickListener(Object face) {
        this.face = face;
    }

    @Override
    public final void onClick(View view) {
        invoke(view);
    }
}
