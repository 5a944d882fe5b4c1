package com.welralio.Controller.User;

import android.view.View;

/**
 * Forwards clicks to UserInfoActivity.onAgeClick; face must be a UserInfoActivity.
 */
final class AgeClickListener implements View.OnClickListener {
    private final Object face;

    private final void invoke(View view) {
        ((UserInfoActivity) face).onAgeClick(view);
    }

    public AgeClickListener(Object face) {
        this.face = face;
    }

    @Override
    public final void onClick(View view) {
        invoke(view);
    }
}
