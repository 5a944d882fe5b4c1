/*
 * Opens the general system Settings screen, not the app's own details page; the permission
 * dialog's confirm button calls it.
 */
package com.welralio.Util.permission;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class SettingsNavigator {

    public static void openSettings(Context context) {
        startSettingsActivity(context);
    }

    private static void startSettingsActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }
}
