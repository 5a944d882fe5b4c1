package com.welralio;

/**
 * Advances the banner once every 2000 ms while drawerOpen is true, posting message 1 for the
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
            // Waits with the drawer closed too, so the loop never spins.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
            if (activity.drawerOpen) {
                activity.bannerIndex++;
                activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
