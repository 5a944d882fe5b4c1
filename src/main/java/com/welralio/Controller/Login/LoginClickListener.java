/*
 * Forwards each onSafeClick from the DebouncedClickListener base to login() on the LoginActivity
 * it was built with.
 */
package com.welralio.Controller.Login;

import android.view.View;

import com.welralio.Widget.DebouncedClickListener;

final class LoginClickListener extends DebouncedClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity fragment) {
        this.activity = fragment;
    }

    @Override
    public void onSafeClick(View v) {
        activity.login();
    }
}
