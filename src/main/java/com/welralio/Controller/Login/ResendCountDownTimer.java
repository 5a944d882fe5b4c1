/*
 * Drives the resend countdown on RegisterRestPwdActivity: each tick shows the remaining whole
 * seconds, and the finish replaces the countdown with the retry layout. Neither callback shows its
 * view while the error text is visible.
 */
package com.welralio.Controller.Login;

import android.os.CountDownTimer;
import android.view.View;

class ResendCountDownTimer extends CountDownTimer {
    final RegisterRestPwdActivity activity;
    /**
     * This flag is set only from the callbacks, so it stays false after start() until the first
     * onTick arrives.
     */
    private boolean isRunning = false;

    ResendCountDownTimer(RegisterRestPwdActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void onFinish() {
        isRunning = false;
        activity.countDownText.setVisibility(View.GONE);
        if (activity.errorText.getVisibility() != View.VISIBLE) {
            activity.retryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        isRunning = true;
        // Integer division: 59800 ms remaining shows "59s".
        activity.countDownText.setText(millisUntilFinished / 1000 + "s");
        if (activity.errorText.getVisibility() != View.VISIBLE) {
            activity.countDownText.setVisibility(View.VISIBLE);
        }
    }
}
