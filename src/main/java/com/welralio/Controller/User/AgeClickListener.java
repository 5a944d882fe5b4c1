/*
 * Routes each click to UserInfoActivity.onAgeClick with the clicked view, through a private helper
 * that casts the stored object at click time rather than at construction.
 */
package com.welralio.Controller.User;

import android.view.View;

/**
 * Forwards clicks to UserInfoActivity.onAgeClick; activity must be a UserInfoActivity.
 */
final class AgeClickListener implements View.OnClickListener {
    private final Object activity;

    private final void invoke(View view) {
        ((UserInfoActivity) activity).onAgeClick(view);
    }

    public AgeClickListener(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        invoke(view);
    }
}
