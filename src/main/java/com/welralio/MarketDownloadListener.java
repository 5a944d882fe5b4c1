/*
 * Confirm-button handler for the install dialog. It keeps the activity and package name given at
 * construction and, when clicked, opens that package's listing in the market app or its Play Store
 * web page.
 */
package com.welralio;

import android.content.DialogInterface;

final class MarketDownloadListener implements DialogInterface.OnClickListener {
    final android.support.v4.app.FragmentActivity activity;
    final String packageName;

    MarketDownloadListener(android.support.v4.app.FragmentActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityLauncher.openMarketDetail(activity, packageName);
    }
}
