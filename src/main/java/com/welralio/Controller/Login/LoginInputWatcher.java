/*
 * Watches the LoginActivity password field. On every text change it recomputes the trimmed
 * password, enables the next button only for 6 to 20 characters, and switches between the
 * forgot-password link and the error text.
 */
package com.welralio.Controller.Login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LoginInputWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginInputWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Both hints are hidden first, so each branch below shows at most one of them.
        activity.forgotPasswordLayout.setVisibility(View.GONE);
        activity.errorText.setVisibility(View.GONE);
        // The text is trimmed, so "  abcdef " counts as 6 characters and enables the button.
        activity.password = activity.passwordInput.getText().toString().trim();
        int passwordLength = activity.password.length();
        if (6 <= passwordLength && passwordLength <= 20) {
            activity.nextButton.setEnabled(true);
            activity.forgotPasswordLayout.setVisibility(View.VISIBLE);
        } else if (passwordLength ==0){
            activity.nextButton.setEnabled(false);
            activity.forgotPasswordLayout.setVisibility(View.VISIBLE);

        } else {
            // Reached for 1 to 5 or more than 20 characters; for example "abc" disables the button
            // and shows the error.
            activity.nextButton.setEnabled(false);
            activity.errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
