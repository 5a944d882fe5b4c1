package com.welralio.Controller.User;

import android.view.View;

/**
 * Forwards clicks to UserInfoActivity.onAvatarArrowClick; activity must be a UserInfoActivity or the
 * cast fails.
 */
final class AvatarArrowClickListener implements View.OnClickListener {
    private final Object activity;

    private final void invoke(View view) {
        ((UserInfoActivity) activity).onAvatarArrowClick(view);
    }

    public AvatarArrowClickListener(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        invoke(view);
    }
}
