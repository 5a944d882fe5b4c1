/*
 * Checks the verification code and the new password on RegisterRestPwdActivity whenever text
 * changes, and stores both trimmed values on the activity. The next button is enabled only for a
 * 4-character code with a 6 to 20 character password. Otherwise, on each change, at most one of
 * the error text, the countdown or the retry layout is shown.
 */
package com.welralio.Controller.Login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ResetPwdWatcher implements TextWatcher {
    final RegisterRestPwdActivity activity;

    ResetPwdWatcher(RegisterRestPwdActivity fragment) {
        this.activity = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // All three indicators are hidden up front, so each branch below restores only the one it
        // needs.
        activity.retryLayout.setVisibility(View.GONE);
        activity.countDownText.setVisibility(View.GONE);
        activity.errorText.setVisibility(View.GONE);
        // Both inputs are read on every call, so the outcome depends on both fields, whichever one
        // changed.
        activity.phoneToken = activity.codeInput.getText().toString().trim();
        activity.password = activity.passwordInput.getText().toString().trim();
        int codeLength = activity.phoneToken.length();
        int passwordLength = activity.password.length();
        // A 4-character code with a password outside 6 to 20 (including an empty one) falls to the
        // password-length error.
        if (codeLength == 4) {
            if (6 <= passwordLength && passwordLength <= 20) {
                activity.nextButton.setEnabled(true);
                if (activity.countDownTimer.isRunning()) {
                    activity.countDownText.setVisibility(View.VISIBLE);
                } else {
                    activity.retryLayout.setVisibility(View.VISIBLE);
                }
            } else {
                activity.nextButton.setEnabled(false);
                activity.errorText.setVisibility(View.VISIBLE);
                activity.errorText.setText("密码位数需满足大于6位，小于20位");
            }
        } else if (6 <= passwordLength && passwordLength <= 20) {
            activity.nextButton.setEnabled(false);
            activity.errorText.setVisibility(View.VISIBLE);
            activity.errorText.setText("输入验证码格式不对");
        } else {
            // When neither field is valid there is no error, only the countdown or the retry
            // option, depending on the timer.
            activity.nextButton.setEnabled(false);
            if (activity.countDownTimer.isRunning()) {
                activity.countDownText.setVisibility(View.VISIBLE);
            } else {
                activity.retryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
