/*
 * Routes each click to UserInfoActivity.onSexClick with the clicked view, through a private helper
 * that casts the stored object at click time, not at construction.
 */
package com.welralio.Controller.User;

import android.view.View;

/**
 * Forwards clicks to UserInfoActivity.onSexClick; activity must be a UserInfoActivity.
 */
final class SexClickListener implements View.OnClickListener {
    private final Object activity;

    private final void invoke(View view) {
        ((UserInfoActivity) activity).onSexClick(view);
    }

    public SexClickListener(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        invoke(view);
    }
}
