/*
 * Handles message 1 on the thread whose Looper it was built with by moving activity.bannerPager to
 * activity.bannerIndex without animation. Other messages change nothing.
 */
package com.welralio;

import android.os.Handler;
import android.os.Message;

final class AutoScrollHandler extends Handler {
    final MainActivity activity;

    AutoScrollHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            activity.bannerPager.setCurrentItem(activity.bannerIndex, false);
        }
    }
}
