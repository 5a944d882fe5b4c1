package com.welralio;

import android.os.SystemClock;

/**
 * Advances the banner once every 2000 ms while drawerLocked is true, posting message 1 for the
 * handler.
 */
final class AutoScrollThread extends Thread {
    final MainActivity activity;

    AutoScrollThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        while (true) {
            if (activity.drawerLocked) {
                SystemClock.sleep(2000);
                activity.bannerIndex++;
                activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
